/*
 * Grid adapter for the media selector that shows thumbnails and tracks which items the user has
 * picked, up to maxCount. selectedList keeps items in pick order, and an item's badge shows its
 * 1-based place in that list. Tapping an image or any badge toggles selection through
 * toggleSelection, which redraws the grid and calls the listener. Tapping a video instead opens
 * VideoPreviewActivity with the current selection. Once the limit is reached, unselected cells are
 * covered by the blur view and further additions are refused with a toast.
 */
package com.wellevia.activity.media.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.ui.VideoPreviewActivity;
import com.wellevia.activity.utils.ResUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends BaseAdapter {

    /**
     * Items shown in the grid; setMediaList replaces this with the caller's list rather than
     * copying it.
     */
    private List<MediasInfo> mediaList = new ArrayList<>();
    /**
     * Picked items in the order they were picked; this order drives the badge numbers.
     */
    private List<MediasInfo> selectedList = new ArrayList<>();
    private int maxCount = 1;
    private final Context context;
    private OnSelectionChangedListener listener;

    public MediaGridAdapter(Context context) {
        this.context = context;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * Turns milliseconds into an mm:ss string with whole seconds, padding minutes and seconds to
     * two digits. For example, 125000 ms is 125 s, which gives 2 min 5 s and "02:05"; 7000 ms
     * gives "00:07"; 6000 s gives "100:00", because minutes are not capped.
     */
    private String formatDuration(long duration) {
        long duration1 = duration / 1000;
        String result = duration1 >= 60 ? (duration1 / 60 > 9 ? (duration1 % 60 > 9 ?
                duration1 / 60 + ":" + duration1 % 60 : duration1 / 60 + ":0" + duration1 % 60) :
                (duration1 % 60 > 9 ? "0" + duration1 / 60 + ":" + duration1 % 60 :
                "0" + duration1 / 60 + ":0" + duration1 % 60)) : (duration1 > 9 ?
                "00:" + duration1 : "00:0" + duration1);
        return result;
    }

    /**
     * Returns the item's 1-based place in selectedList as text, or an empty string if it is not
     * selected; with three picks, the second one shows "2".
     */
    private String getSelectionNumber(MediasInfo media) {
        for (int i = 0; i < selectedList.size(); i++) {
            if (media.equals(selectedList.get(i)))
                return String.valueOf(i + 1);
        }
        return "";
    }

    /**
     * Removes the item if it is already picked, otherwise adds it while there is still room. It
     * returns true only when the limit blocks the addition, in which case nothing changes and
     * neither a redraw nor the listener call happens.
     */
    private boolean toggleSelection(MediasInfo media, int position) {
        if (selectedList.contains(media)) {
            selectedList.remove(media);
        } else {
            if (selectedList.size() >= maxCount) {
                Toast.makeText(context, "不超过" + maxCount + "张", Toast.LENGTH_SHORT).show();
                return true;
            }
            selectedList.add(mediaList.get(position));
        }
        notifyDataSetChanged();
        listener.onSelectionChanged();
        return false;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public List<MediasInfo> getSelectedItems() {
        return selectedList;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The given list is copied, so later changes to the caller's list do not affect the selection;
     * null empties the selection.
     */
    public void setSelectedItems(List<MediasInfo> files) {
        if (files == null) {
            selectedList.clear();
            selectedList = new ArrayList<>();
        } else {
            selectedList = new ArrayList<>(files);
        }
        notifyDataSetChanged();
    }

    public void setMediaList(List<MediasInfo> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        private ImageView imageView;
        private LinearLayout numberContainer;
        private TextView numberView;
        private View frameView;
        private View blurView;
        private LinearLayout videoFlagLayout;
        private TextView durationView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Once the hosting Activity is destroyed, no views are built and no image is loaded; the
        // recycled view, possibly null, is returned as-is.
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed()) {
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context,"wp_item_image_selector"), parent, false);
            holder.imageView =  convertView.findViewById(ResUtils.getViewId(context,"wp_item_img"));
            holder.numberContainer = convertView.findViewById(ResUtils.getViewId(context,"wp_item_selector_num_origin"));
            holder.numberView = convertView.findViewById(ResUtils.getViewId(context,"wp_item_selector_num"));
            // If the font asset is missing or cannot be read, the badge silently keeps its default
            // typeface.
            try {
                Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/HYJinKaiJ.ttf");
                holder.numberView.setTypeface(face);
            } catch (Exception ignored) {
            }
            holder.frameView =  convertView.findViewById(ResUtils.getViewId(context,"wp_item_img_frame"));
            holder.blurView =  convertView.findViewById(ResUtils.getViewId(context,"wp_item_img_blur"));
            holder.videoFlagLayout = convertView.findViewById(ResUtils.getViewId(context,"wp_video_flag"));
            holder.durationView =  convertView.findViewById(ResUtils.getViewId(context,"wp_video_duration"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediasInfo mediasInfo = mediaList.get(position);
        boolean isSelected = selectedList.contains(mediasInfo);
        Glide.with(context).load(mediasInfo.getShowPath()).into(holder.imageView);

        holder.videoFlagLayout.setVisibility(mediasInfo.isVideo() ? View.VISIBLE : View.GONE);

        // Blur marks cells that cannot be added any more: the limit is reached and this cell is
        // not among the picks.
        holder.blurView.setVisibility((selectedList.size() >= maxCount && !isSelected) ?
                View.VISIBLE : View.GONE);

        holder.frameView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        holder.numberView.setText(isSelected ? getSelectionNumber(mediasInfo) : "");

        holder.numberView.setBackgroundResource(isSelected ?
                ResUtils.getDrawableId(context,"wp_image_check_bg") : ResUtils.getDrawableId(context,"wp_image_un_check_bg"));

        // The duration text is set for every cell, but it is only visible when videoFlagLayout is
        // shown for videos.
        holder.durationView.setText(formatDuration(mediasInfo.getDuration()));

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a video, tapping the thumbnail opens a preview rather than toggling. The
                // preview is allowed when the video is already picked or there is still room;
                // otherwise only the limit toast is shown.
                if (mediasInfo.isVideo()) {
                    // 判断状态，是否可以预览视频
                    if (!selectedList.contains(mediasInfo) && selectedList.size() >= maxCount) {
                        Toast.makeText(context, "不超过" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    } else {
                        VideoPreviewActivity.start(context, getSelectedItems(), mediasInfo);
                    }
                } else {
                    toggleSelection(mediasInfo,position);
                }
            }
        });

        // The badge toggles selection for both images and videos, so a video can be picked here
        // without opening the preview.
        holder.numberContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toggleSelection(mediasInfo,position);
            }
        });
        return convertView;
    }
}
