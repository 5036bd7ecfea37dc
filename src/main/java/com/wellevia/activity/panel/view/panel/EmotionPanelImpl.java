/*
 * Builds the chat input of a chat page in its constructor, so the panel is usable at once and
 * root() can take the browser's place. The constructor inflates the layout, binds it to one
 * ChatPanelController, lays it out around the browser and wires the reset callback, the page url
 * and two listeners. Typed text goes to ChatApi.sendTextMessage, and its outcome returns to the
 * controller as a boolean. An album or camera choice starts a picker whose result comes back
 * through onActivityResult; that turns it into a file path and sends it with
 * ChatApi.sendImageMessage. The remaining EmotionPanel methods pass lifecycle and layout calls to
 * the controller.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivityHost;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtils;
import com.wellevia.activity.utils.UriUtils;
import com.wellevia.activity.widget.ActivityFragmentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The chat input of a chat page: the layout wp_act_common_chat_for_web driven by a
 * ChatPanelController. Text is sent as a chat message, the album and camera buttons send a
 * picture.
 */
public class EmotionPanelImpl implements EmotionPanel {
    /**
     * The two request codes let onActivityResult tell an album result from a camera result.
     */
    private static final int REQUEST_ALBUM = 3001;
    private static final int REQUEST_CAMERA = 3002;

    private final ActivityHost host;
    private final ViewGroup root;
    private final ChatPanelController controller = new ChatPanelController();

    public EmotionPanelImpl(ActivityHost host, View browser, ActivityConfig config, ChatPanelController.ResetCallback resetCallback) {
        this.host = host;
        Activity activity = host.getCurrentActivity();
        // Inflated without a parent; whoever calls root() places it in the container.
        root = (ViewGroup) LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(activity, "wp_act_common_chat_for_web"), null, false);
        controller.bindViews(root, activity);
        controller.setupLayout(browser, new LayoutInfo());
        controller.setResetCallback(resetCallback);
        // The page url is the edit key, or null when no config was given.
        controller.setEditKey(config != null ? config.mUrl : null);
        controller.setSendListener(new ChatPanelController.SendListener() {
            @Override
            public void send(String text, final ChatPanelController.SendDoneCallback callback) {
                // The controller's done callback is wrapped, so the chat API's result reaches it
                // as true or false.
                ChatApi.getInstance().sendTextMessage(text, sendCallback(callback));
            }
        });
        controller.setMoreFunctionListener(new ChatPanelController.MoreFunctionListener() {
            @Override
            public void onMoreFunctionSelected(ChatPanelController.MoreFunction function) {
                // Any function other than the album one opens the camera.
                if (function == ChatPanelController.MoreFunction.MORE_FUNCTION_ALBUM) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    start(intent, REQUEST_ALBUM);
                } else {
                    start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                }
            }
        });
    }

    /**
     * Turns the chat API's two outcomes into onSendDone: a failure logs the code and message and
     * reports false, and a success reports true. A null callback, as image sends pass, skips the
     * report and leaves only the log.
     */
    private static ICustomerServiceSendMsgCallback sendCallback(final ChatPanelController.SendDoneCallback callback) {
        return new ICustomerServiceSendMsgCallback() {
            @Override
            public void onFail(int code, String msg) {
                Logger.e("chat send fail code = " + code + ", msg = " + msg);
                if (callback != null) {
                    callback.onSendDone(false);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSendDone(true);
                }
            }
        };
    }

    /** Through the dialog's fragment when there is one, else through a helper fragment. */
    private void start(Intent intent, int requestCode) {
        // A failure to start the picker, for example when no app handles the intent, is caught and
        // logged, so the tap has no further effect.
        try {
            if (host.getCurrentFragment() != null) {
                host.getCurrentFragment().startActivityForResult(intent, requestCode);
            } else {
                // With no current fragment, the helper starts the intent and routes its result
                // back into onActivityResult below.
                ActivityFragmentHelper.getInstance().startActivityByFragment(host.getCurrentActivity(), intent, requestCode,
                        new ActivityFragmentHelper.ActivityResultListener() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                EmotionPanelImpl.this.onActivityResult(requestCode, resultCode, data);
                            }
                        });
            }
        } catch (Exception e) {
            Logger.e("chat pick image e = " + e.getMessage());
        }
    }

    @Override
    public ViewGroup root() {
        return root;
    }

    @Override
    public void onViewShow(DialogFragment dialogFragment) {
        controller.setAttached(true);
        controller.showPanel(dialogFragment);
    }

    @Override
    public void onViewShowByActivity(Activity activity) {
        controller.setAttached(true);
        controller.initPanel(activity);
    }

    @Override
    public void onPageComplete(InputViewStyleInfo styleInfo) {
        controller.applyPageStyle(styleInfo);
    }

    @Override
    public void doAfterGetJsPicWidth(int picWidth) {
        controller.onPicWidthReady(picWidth);
    }

    @Override
    public int getLeftPicWidth() {
        return controller.getViewPosition();
    }

    @Override
    public int getEmotionViewHeight() {
        return controller.getEmotionViewHeight();
    }

    @Override
    public void onShowCloseIcon() {
        controller.showWebArrow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, empty results and a host with no activity left are dropped without
        // sending anything.
        if (resultCode != Activity.RESULT_OK || data == null || host.getCurrentActivity() == null) {
            return;
        }
        String path = null;
        // The album result is first resolved to an existing file path; if that gives an empty
        // string, ImageUtils copies the image into a file instead.
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            Uri uri = data.getData();
            path = UriUtils.getFilePath(host.getCurrentActivity(), uri);
            if (path.isEmpty()) {
                File file = ImageUtils.uriToImageFile(host.getCurrentActivity(), uri, 1080, 1920, 1024 * 1024);
                path = file != null ? file.getAbsolutePath() : null;
            }
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The timestamp makes the name unique per capture, e.g. camera_<millis>.jpg under the
            // chat cache folder.
            File file = ImageUtils.getCacheImageFile(host.getCurrentActivity(), "chat", "camera_" + System.currentTimeMillis() + ".jpg");
            // Creates the cache folder if it is missing, so opening the stream does not fail on a
            // missing parent.
            file.getParentFile().mkdirs();
            // The stream is closed either way; if writing fails, path stays null and nothing is
            // sent.
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                path = file.getAbsolutePath();
            } catch (Exception e) {
                Logger.e("chat camera save e = " + e.getMessage());
            }
        }
        // Only a non-empty path is sent; with no done callback, a failed image send is only
        // logged.
        if (path != null && !path.isEmpty()) {
            ChatApi.getInstance().sendImageMessage(path, sendCallback(null));
        }
    }

    @Override
    public void onStop() {
        // Only the keyboard is closed on stop; the controller stays attached until onDetach.
        controller.closeKeyboard();
    }

    @Override
    public void onDetach() {
        controller.setAttached(false);
    }
}
