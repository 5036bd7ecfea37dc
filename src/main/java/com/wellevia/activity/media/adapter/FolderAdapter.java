/*
 * Adapter for a folder list in the media selector: each row shows a folder's first image, its name
 * and count, and a background colour that marks the selected folder. Views are recycled through a
 * ViewHolder kept in the row's tag, and layout, view, and colour ids are looked up by resource
 * name through ResUtils. setSelectedIndex moves the highlight and redraws the list.
 */
package com.wellevia.activity.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.utils.ResUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    private List<MediaFolder> folders;
    /**
     * Position of the highlighted folder; starts at 0, so the first folder is highlighted until
     * setSelectedIndex is called.
     */
    int selectedIndex = 0;

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public FolderAdapter(Context context, List<MediaFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it is not stable if the folder list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context,"wp_item_folder"), viewGroup, false);
            // 初始化视图
            viewHolder.imageView =  view.findViewById(ResUtils.getViewId(context,"wp_first_img"));
            viewHolder.nameView = view.findViewById(ResUtils.getViewId(context,"wp_folder_name"));
            viewHolder.itemLayout = view.findViewById(ResUtils.getViewId(context,"wp_folder_item"));


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The background is set in both branches because a recycled row may still carry the
        // previous row's colour.
        if (position == selectedIndex) {
            viewHolder.itemLayout.setBackgroundColor(ResUtils.getColor(context,"wp_friend_image_folder_select_bg"));
        } else {
            viewHolder.itemLayout.setBackgroundColor(ResUtils.getColor(context,"wp_friend_image_folder_unselect_bg"));
        }
        Glide.with(context).load(folders.get(position).getFirstImagePath()).into(viewHolder.imageView);
        // Row text is the name followed by the count in brackets, for example "Camera(12)" for a
        // folder named Camera with 12 images.
        viewHolder.nameView.setText(String.format("%s(%s)", folders.get(position).getName(), folders.get(position).getImageNum()));
        return view;
    }

    static class ViewHolder {
        private ImageView imageView;
        private LinearLayout itemLayout;
        private TextView nameView;
    }
}
