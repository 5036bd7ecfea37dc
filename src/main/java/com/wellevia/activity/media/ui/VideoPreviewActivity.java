/*
 * Plays one video passed in its Intent, started and paused by tapping, and lets the user add it to
 * or drop it from the pick list that came with it. The list is changed in place, the pick number
 * is redrawn after each change, and the list is returned when the activity finishes.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.ResUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one video of the picker and lets the user pick or unpick it; the picks go back to the
 * picker when the preview closes.
 */
public class VideoPreviewActivity extends Activity {
    /**
     * Key for both the picks sent in and the updated picks sent back in the result.
     */
    static final String EXTRA_SELECTED = "wp_preview_selected";
    static final String EXTRA_ITEM = "wp_preview_item";

    private ArrayList<MediasInfo> selected;
    private MediasInfo item;
    private TextView selectNum;

    public static void start(Context context, List<MediasInfo> selected, MediasInfo item) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // Copied into an ArrayList so the extra is Serializable whatever List the caller passed.
        intent.putExtra(EXTRA_SELECTED, new ArrayList<>(selected));
        intent.putExtra(EXTRA_ITEM, item);
        // Only an Activity gets the picks back through its result; other contexts need a new task
        // and receive no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, ImageSelectorActivity.REQUEST_PREVIEW);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = (ArrayList<MediasInfo>) getIntent().getSerializableExtra(EXTRA_SELECTED);
        item = (MediasInfo) getIntent().getSerializableExtra(EXTRA_ITEM);
        setContentView(ResUtils.getLayoutId(this, "wp_video_preview"));
        TextView title = findViewById(ResUtils.getViewId(this, "wp_video_preview_title"));
        title.setText(new File(item.getPath()).getName());
        selectNum = findViewById(ResUtils.getViewId(this, "wp_video_select_num"));
        final VideoView videoView = findViewById(ResUtils.getViewId(this, "wp_videoView"));
        final View play = findViewById(ResUtils.getViewId(this, "wp_video_start_play"));
        videoView.setVideoPath(item.getPath());
        // Shared by the play button and the video area: pauses and shows the button, or starts and
        // hides it.
        View.OnClickListener toggle = v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                play.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                play.setVisibility(View.GONE);
            }
        };
        play.setOnClickListener(toggle);
        findViewById(ResUtils.getViewId(this, "wp_video_control")).setOnClickListener(toggle);
        View.OnClickListener select = v -> {
            // remove returns false when the item is not picked, so one tap appends it and the next
            // removes it; items match by path.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            showSelection();
        };
        findViewById(ResUtils.getViewId(this, "wp_video_select")).setOnClickListener(select);
        findViewById(ResUtils.getViewId(this, "wp_video_preview_select")).setOnClickListener(select);
        findViewById(ResUtils.getViewId(this, "wp_video_close")).setOnClickListener(v -> finish());
        showSelection();
    }

    private void showSelection() {
        // Shows the 1-based pick order, e.g. third in the list gives "3", and blank when not
        // picked.
        int index = selected.indexOf(item);
        selectNum.setText(index < 0 ? "" : String.valueOf(index + 1));
    }

    /**
     * Every close that goes through finish, the close button included, returns the current picks
     * as RESULT_OK.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED, selected));
        super.finish();
    }
}
