/*
 * Checks each container a page can be shown in: the dialog fragment tagged "activity", a view
 * added over the game's content, and ActWebViewActivity. The container is chosen by query
 * parameters such as webViewMode=1 or notFocusMode=1, or by a page config. setUp starts the SDK
 * against the stub server and builds the host activity. currentWebView looks up the page
 * registered under the current id, assertShown expects it to have loaded the given path with one
 * page counted open, and closeAndCheck closes it and expects zero.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.jsaction.WebViewManager;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.activity.widget.ActivityView;
import com.wellevia.activity.widget.Brower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class PageContainersTest {
    private Activity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ActivityTestSupport.start(new ActivityConfig.Builder());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WebView currentWebView() {
        WeakReference<WebView> ref = WebViewManager.getInstance().getWebViewMap()
                .get(WebViewManager.getInstance().getCurrentWebViewId());
        // The map holds weak references, so a missing entry or a cleared one both give null.
        return ref == null ? null : ref.get();
    }

    private void assertShown(String page) {
        WebView webView = currentWebView();
        assertNotNull(webView);
        // A prefix match, so a query after the page path still passes.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(base + page));
        assertEquals(1, ActivitySDK.getInstance().queryCurrentlyOpenedWebView());
    }

    private void closeAndCheck() {
        ActivitySDK.getInstance().close();
        ActivityTestSupport.idle();
        assertEquals(0, ActivitySDK.getInstance().queryCurrentlyOpenedWebView());
    }

    @Test
    public void pageByUrlInTheDialogIsHiddenShownAndClosed() {
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/1.html");
        ActivityTestSupport.idle();
        assertShown("/activity/page/1.html");
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
        assertTrue(dialog.getDialog().isShowing());

        // An empty id with "hide" and "show" hides and re-shows the dialog without closing it.
        assertTrue(ActivitySDK.getInstance().executeWebViewAction("", "hide"));
        ActivityTestSupport.idle();
        assertFalse(dialog.getDialog().isShowing());
        assertTrue(ActivitySDK.getInstance().executeWebViewAction("", "show"));
        ActivityTestSupport.idle();
        assertTrue(dialog.getDialog().isShowing());
        closeAndCheck();
    }

    @Test
    public void pageByConfigInTheDialog() {
        ActivitySDK.getInstance().showWebViewWithConfig(activity, new ActivityWebViewConfig.Builder()
                .setUrl(base + "/activity/page/2.html").setWebViewId("w2").setSize(300, 200).build());
        ActivityTestSupport.idle();
        assertShown("/activity/page/2.html");
        assertEquals("w2", WebViewManager.getInstance().getCurrentWebViewId());
        closeAndCheck();
    }

    @Test
    public void pageByUrlInAViewOverTheGame() {
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/3.html?webViewMode=1");
        ActivityTestSupport.idle();
        assertShown("/activity/page/3.html");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The view is added as the content's last child, on top of the game's views.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ActivityView);
        closeAndCheck();
    }

    @Test
    public void anOpaqueBackgroundColourIsPaintedBehindThePage() throws Exception {
        // Starts the SDK again with an opaque colour (alpha FF) set in its config.
        ActivityTestSupport.start(new ActivityConfig.Builder().setBackgroundColor(0xFF336699));
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/3.html?webViewMode=1");
        ActivityTestSupport.idle();
        Drawable inView = ActivityTestSupport.find(activity.findViewById(android.R.id.content), Brower.class).getBackground();
        // Each background is read first and checked only after the page is closed, so a failed
        // check never leaves a page open.
        closeAndCheck();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/1.html");
        ActivityTestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
        Drawable inDialog = dialog.getDialog().getWindow().getDecorView().getBackground();
        closeAndCheck();
        assertTrue(inView instanceof ColorDrawable && ((ColorDrawable) inView).getColor() == 0xFF336699);
        assertTrue(inDialog instanceof ColorDrawable && ((ColorDrawable) inDialog).getColor() == 0xFF336699);
    }

    @Test
    public void aBarMovedToAnotherSideLeavesThePageBesideItOnly() {
        // {"pos":"left"}, then a page without a style: the bar goes back to the top.
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/3.html?webViewMode=1&barStyle=eyJwb3MiOiJsZWZ0In0%3D");
        ActivityTestSupport.idle();
        Brower brower = ActivityTestSupport.find(activity.findViewById(android.R.id.content), Brower.class);
        brower.loadUrl(base + "/activity/page/1.html");
        ActivityTestSupport.idle();
        // The parameters are read after the second, unstyled load to see where the page sits now.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) brower.getWebView().getLayoutParams();
        closeAndCheck();
        // A rule of 0 means the rule is unset: the page no longer sits to the right of a side bar
        // but below the bar.
        assertEquals(0, params.getRule(RelativeLayout.RIGHT_OF));
        assertTrue(params.getRule(RelativeLayout.BELOW) != 0);
    }

    @Test
    public void pageByUrlInItsOwnActivity() {
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/4.html?notFocusMode=1");
        ActivityTestSupport.idle();
        // Robolectric only records the started intent, so the test builds the activity from it
        // itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActWebViewActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ActWebViewActivity.class, started).setup();
        ActivityTestSupport.idle();
        assertShown("/activity/page/4.html");
        closeAndCheck();
    }

    @Test
    public void aChatPageGetsTheNativeInputUnderThePage() {
        // chatPage=1 adds the native input panel under the page; webViewMode=1 puts it in the
        // content view, where findViewById reaches it.
        ActivitySDK.getInstance().showWebViewWithUrl(activity, base + "/activity/page/5.html?chatPage=1&webViewMode=1");
        ActivityTestSupport.idle();
        assertShown("/activity/page/5.html");
        View input = activity.findViewById(activity.getResources().getIdentifier("wp_act_panel_edit_text", "id", activity.getPackageName()));
        assertNotNull(input);
        View emotion = activity.findViewById(activity.getResources().getIdentifier("wp_act_panel_emotion_btn", "id", activity.getPackageName()));
        // Tapping the emotion button opens the emotion panel, found by name like the other panel
        // widgets.
        emotion.performClick();
        ActivityTestSupport.idle();
        View panel = activity.findViewById(activity.getResources().getIdentifier("wp_act_panel_panel_emotion", "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, panel.getVisibility());
        closeAndCheck();
    }
}
