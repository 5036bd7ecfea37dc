/*
 * Shows the device's images and videos in a grid grouped by folder, and hands the user's picks to
 * a listener. On start it reads the media store on a background thread and builds one folder with
 * every kept item plus one folder per bucket, then fills the grid and the folder popup on the UI
 * thread. The listener comes in through a static slot that onCreate empties, and the answered flag
 * lets it be called at most once. Pressing next crops picked images when asked and answers with
 * the picks; closing answers an empty list; a rotation hands the listener to the recreated picker.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevia.activity.media.MediaOptions;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.adapter.MediaGridAdapter;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.widget.FolderPopupWindow;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The media picker: shows the device's images and/or videos (MediaOptions from the extra
 * "imagePicker_options") by folder, lets the user pick up to the maximum, crops a picked image to the
 * aspect ratio when asked, and hands the picks to the listener set before it was started. Closing it
 * hands an empty list; a rotation hands the listener on to the recreated picker.
 */
public class ImageSelectorActivity extends Activity {
    /**
     * onActivityResult accepts a result only when it carries this request code.
     */
    static final int REQUEST_PREVIEW = 7301;
    /**
     * The hand-off slot: setSelectorListener fills it before the picker starts, onCreate moves it
     * into the listener field, and onDestroy refills it on a configuration change.
     */
    private static MediaPicker.OnSelectorListener selectorListener;

    private MediaOptions options;
    private MediaGridAdapter adapter;
    private TextView folderName;
    private TextView next;
    private FolderPopupWindow folderPopup;
    private MediaPicker.OnSelectorListener listener;
    /**
     * Set by the first answer, so the answer from pick and the empty answer from onDestroy never
     * both reach the listener.
     */
    private boolean answered;

    public static void setSelectorListener(MediaPicker.OnSelectorListener listener) {
        selectorListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = selectorListener;
        // Clearing the slot means a later picker started without setSelectorListener gets no
        // earlier listener.
        selectorListener = null;
        options = (MediaOptions) getIntent().getSerializableExtra(MediaPicker.IMAGE_PICKER_OPTIONS);
        if (options == null) {
            options = new MediaOptions();
        }
        setContentView(ResUtils.getLayoutId(this, "wp_activity_image_selector"));
        folderName = findViewById(ResUtils.getViewId(this, "wp_img_selector_folder_name"));
        next = findViewById(ResUtils.getViewId(this, "wp_img_selector_next"));
        GridView grid = findViewById(ResUtils.getViewId(this, "wp_img_selector_grid"));
        final View header = findViewById(ResUtils.getViewId(this, "wp_img_selector_header"));

        adapter = new MediaGridAdapter(this);
        adapter.setMaxCount(options.maxPickedNum);
        adapter.setOnSelectionListener(this::showCount);
        grid.setAdapter(adapter);
        // Shows the count before anything is picked, e.g. "0/9" when maxPickedNum is 9.
        showCount();

        folderPopup = new FolderPopupWindow(this);
        folderPopup.setOnFolderSelectListener(folder -> {
            folderName.setText(folder.getName());
            adapter.setMediaList(folder.getMediaList());
        });
        folderName.setOnClickListener(v -> folderPopup.showAsDropDown(header));
        findViewById(ResUtils.getViewId(this, "wp_img_selector_close")).setOnClickListener(v -> finish());
        next.setOnClickListener(v -> pick());
        // The scan runs off the main thread; loadMedia posts its results back with runOnUiThread.
        new Thread(this::loadMedia, "media-scan").start();
    }

    private void showCount() {
        next.setText(adapter.getSelectedItems().size() + "/" + options.maxPickedNum);
    }

    private void loadMedia() {
        List<MediasInfo> all = new ArrayList<>();
        Map<String, MediaFolder> folders = new LinkedHashMap<>();
        // Images are scanned unless only video is wanted, and videos unless only images are; any
        // other media type scans both stores.
        if (options.mMediaType != MediaType.VIDEO) {
            scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all, folders);
        }
        if (options.mMediaType != MediaType.IMAGE) {
            scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all, folders);
        }
        // This folder holds every kept item, images first and then videos, each newest first. It
        // goes first in the popup, ahead of the bucket folders, which keep their first-seen order.
        final MediaFolder everything = new MediaFolder("全部");
        everything.getMediaList().addAll(all);
        final List<MediaFolder> list = new ArrayList<>();
        list.add(everything);
        list.addAll(folders.values());
        runOnUiThread(() -> {
            // The picker may have closed during the scan, so its views are left alone.
            if (isFinishing()) {
                return;
            }
            folderName.setText(everything.getName());
            adapter.setMediaList(everything.getMediaList());
            folderPopup.setFolders(list);
        });
    }

    /** The media of one store, newest first, less gifs (unless asked for) and videos over the limits. */
    private void scan(Uri uri, boolean video, List<MediasInfo> all, Map<String, MediaFolder> folders) {
        // The video query adds the duration column; the column indexes read below depend on this
        // order.
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mime = cursor.getString(2);
                long size = cursor.getLong(3);
                long duration = video ? cursor.getLong(4) : 0;
                // Skips missing files, gifs unless isContainGif is set, and videos over a limit; a
                // limit of 0 or less turns it off. E.g. with videoLimitSize 10000000, a
                // 12000000-byte video is skipped.
                if (path == null || !new File(path).exists()
                        || (!video && !options.isContainGif && "image/gif".equals(mime))
                        || (video && options.videoLimitSize > 0 && size > options.videoLimitSize)
                        || (video && options.videoLimitDuration > 0 && duration > options.videoLimitDuration)) {
                    continue;
                }
                MediasInfo info = new MediasInfo(path, video, duration);
                all.add(info);
                // Falls back to the parent directory name; images and videos with the same bucket
                // name share one folder.
                String bucket = cursor.getString(1) == null ? new File(path).getParentFile().getName() : cursor.getString(1);
                MediaFolder folder = folders.get(bucket);
                if (folder == null) {
                    folder = new MediaFolder(bucket);
                    folders.put(bucket, folder);
                }
                folder.getMediaList().add(info);
            }
        } catch (Exception e) {
            // A failed query is logged and keeps whatever was collected before it.
            Logger.e("ImageSelectorActivity scan " + uri + " failed: " + e);
        }
    }

    private void pick() {
        // A copy, so later changes to the adapter's selection don't change the list handed out.
        List<MediasInfo> picked = new ArrayList<>(adapter.getSelectedItems());
        if (picked.isEmpty()) {
            // Nothing selected: a toast shows "0/max" and the picker stays open.
            Toast.makeText(this, "0/" + options.maxPickedNum, Toast.LENGTH_SHORT).show();
            return;
        }
        if (options.isCrop) {
            for (MediasInfo info : picked) {
                if (!info.isVideo()) {
                    // Only images are cropped; the crop path is null when the image couldn't be
                    // decoded or written.
                    info.setCropPath(crop(info.getPath()));
                }
            }
        }
        // Answering before finish sets the answered flag, so onDestroy's empty answer is dropped.
        answer(picked);
        finish();
    }

    /** A centred copy of the image with the options' aspect ratio, as PNG; null when it can't be read. */
    private String crop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Worked example at 16:9 with a 1000x800 image: cropW = min(1000, 800*16/9 = 1422) = 1000,
        // cropH = min(800, 1000*9/16 = 562) = 562, offsets 0 and 119. Math.max(1, ...) guards the
        // divisions when a ratio part is 0.
        int cropW = Math.min(w, h * options.aspectRatioX / Math.max(1, options.aspectRatioY));
        int cropH = Math.min(h, cropW * options.aspectRatioY / Math.max(1, options.aspectRatioX));
        // The size is kept at least 1x1 so createBitmap is never asked for an empty bitmap.
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("ImageSelectorActivity crop failed: " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview's OK result replaces the whole selection with its list.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            adapter.setSelectedItems((List<MediasInfo>) data.getSerializableExtra(VideoPreviewActivity.EXTRA_SELECTED));
            showCount();
        }
    }

    private void answer(List<MediasInfo> picked) {
        if (!answered && listener != null) {
            answered = true;
            listener.onResult(picked);
        }
    }

    @Override
    protected void onDestroy() {
        // On rotation the listener goes back into the static slot for the new instance's onCreate,
        // and no answer is given.
        if (isChangingConfigurations()) {
            selectorListener = listener;
        } else {
            // A close without a pick answers an empty list; this is ignored if pick already
            // answered.
            answer(new ArrayList<>());
        }
        super.onDestroy();
    }
}
