/*
 * Declares what the screen hosting the SDK page must expose to the rest of the code: the current
 * Activity, Window, Fragment and config, showing, hiding and closing the web view, access to the
 * Brower widget, attaching and closing on-demand and live players with given layout parameters,
 * image preview lists, chat page picture width, cutout and keyboard height queries, and playing or
 * stopping audio for a sent file together with a JsCallback. Only methods are declared, so no
 * state or call order is fixed by the interface itself.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.app.Fragment;
import android.view.Window;
import android.widget.RelativeLayout;

import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.InputViewStyleInfo;
import com.wellevia.activity.models.LeftPicInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.SendFileInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.widget.Brower;
import com.wellevia.jsbridge.JsCallback;

public interface ActivityHost {
    Activity getCurrentActivity();

    Window getCurrentWindow();

    ActivityConfig getConfig();

    void showWebView();

    void hideWebView();

    void close();

    void renderCustomerServicePageComplete(InputViewStyleInfo info);

    Fragment getCurrentFragment();

    Brower getBrower();

    boolean setVodPlayer(WMVodPlayer wVodPlayer, VodPlayerInfo vodPlayerInfo, RelativeLayout.LayoutParams layoutParams);

    boolean setLivePlayer(WMLivePlayer wLivePlayer, PlayerInfo playerInfo, RelativeLayout.LayoutParams layoutParams);

    void closeVodPlayer();

    void closeLivePlayer();

    void removeCloseArea();

    boolean setPreViewList(ImagePreviewInfo previewInfo);

    void setChatPageLeftPicWidth(LeftPicInfo leftPicInfo);

    int getChatPageLeftPicWidth();

    void setClosingNotice(boolean isClosingNotice);

    String getWebViewId();

    boolean isCurrentCutOutAdapt();

    void customStopPlayingAudio();

    void customPlayAudioFile(SendFileInfo sendFileInfo, JsCallback jsCallback);

    int getKeyboardInputHeight();
}
