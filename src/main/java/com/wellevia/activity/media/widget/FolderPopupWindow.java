/*
 * Shows a popup as wide as the screen that lists media folders and reports the tapped folder to a
 * listener. The constructor inflates the layout by resource name and wires the clicks. Callers
 * must then call setFolders, which builds a fresh adapter, and set the listener before the user
 * taps a row. A row tap marks that row selected in the adapter, passes the folder at that position
 * to the listener and dismisses the popup, while a tap on the root view only dismisses it.
 */
package com.wellevia.activity.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellevia.activity.media.adapter.FolderAdapter;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow for List Of Folders
 */

public class FolderPopupWindow extends PopupWindow {

    private final Context context;
    private ListView folderListView;
    private OnFolderSelectListener listener;
    /**
     * Starts empty so the field is never null before setFolders runs. After setFolders it refers
     * to the caller's own list, not a copy.
     */
    private List<MediaFolder> folders = new ArrayList<>();
    private FolderAdapter adapter;

    public FolderPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "wp_folder_popup_layout"), null);
        setContentView(contentView);

        folderListView = (ListView) contentView.findViewById(ResUtils.getViewId(context, "wp_folder_popup_list"));
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The same position indexes both the adapter and folders because setFolders built
                // the adapter from this very list.
                adapter.setSelectedIndex(position);

                listener.onFolderSelected(folders.get(position));
                FolderPopupWindow.this.dismiss();
            }
        });

        // Tapping the root view closes the popup without calling the listener.
        View rootView = contentView.findViewById(ResUtils.getViewId(context, "wp_folder_popup_root"));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderPopupWindow.this.dismiss();
            }
        });

        setBackgroundDrawable(null);

        int screenWidth = ScreenUtils2.getScreenWidth(context);
        setWidth(screenWidth);
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    public void setFolders(List<MediaFolder> folderList) {
        this.folders = folderList;

        // A new adapter is built on each call, so an index set on the previous adapter by an
        // earlier row tap is not carried over.
        adapter = new FolderAdapter(context, folders);
        folderListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(MediaFolder folder);
    }
}
