/*
 * Holds the SDK's static state and entry points; initModule must run first. It sets SdkContext's
 * context and lounge id and registers BrowserTracker. The board screen lives in one dialog field
 * and in-app browsers are tracked in a list. screenOpened and screenClosed compare both to tell
 * the listener when the first screen opens and the last one closes. A media store observer can
 * offer new screenshots for posting through writeFeed.
 */
package com.navercorp.nng.android.sdk

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.api.service.endpoint.BannerService
import app.community.service.CommunityRepository
import app.dialog.DialogHelper
import app.error.ApiErrorHandler
import app.feed.list.FeedListFragment
import app.screenshot.detect.ScreenshotDetectDialog
import app.screenshot.detect.ScreenshotModel
import app.sdk.game.core.internal.Session
import app.sdk.game.core.internal.api.ApiCallback
import app.sdk.game.core.internal.config.SdkContext
import app.sdk.game.core.internal.config.client.ApiRegion
import app.sdk.game.core.internal.ui.feed.FeedWriteScreen
import app.sdk.game.platform.core.ApiProvider
import app.sdk.internal.core.base.FeedOpenAction
import app.sdk.internal.core.base.FeedOpenCallback
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import nng.core.android.sdk.ui.screen.CurrentScreen
import kotlin.jvm.internal.Ref

/**
 * The community SDK's entry points for the game: the lounge home, the maintenance notice, a
 * board's feed list, a feed, the write screen and the screenshot popup. The load listener hears
 * when the first community screen opens and when the last one closes.
 */
object NNGLink {
    /**
     * Null means nobody hears load events.
     */
    private var listener: NNGCallbackListener? = null
    /**
     * The board screen dialog; startBoard closes the previous one before holding a new one.
     */
    private var screen: Dialog? = null
    /**
     * In-app browser activities that were created and are not yet destroyed.
     */
    private val browsers = ArrayList<Activity>()
    private var screenshotObserver: ContentObserver? = null

    /** clientId and clientSecret belong to the Naver ID login, which the game runs; its token reaches NaverLoginAdapter. */
    @JvmStatic
    fun initModule(activity: Activity, loungeId: String, clientId: String, clientSecret: String) {
        // The application context is kept, so the SDK doesn't hold on to the activity.
        SdkContext.context = activity.applicationContext
        SdkContext.apiClient.configure(ApiRegion.NNG, loungeId)
        Session.currentActivity = activity
        CurrentScreen.initInstance(activity)
        // Unregistering first keeps a single registration when initModule runs again.
        activity.application.unregisterActivityLifecycleCallbacks(BrowserTracker)
        activity.application.registerActivityLifecycleCallbacks(BrowserTracker)
    }

    @JvmStatic
    fun setSdkLoadListener(listener: NNGCallbackListener?) {
        this.listener = listener
    }

    /** The lounge home: the feeds of every board. */
    @JvmStatic
    fun startHome(activity: Activity) {
        // Board id 0 is what opens the home.
        startBoard(activity, 0)
    }

    /** The lounge's maintenance notice, opened in the in-app browser. */
    @JvmStatic
    fun startSorry(activity: Activity) {
        Session.currentActivity = activity
        ApiProvider.instance.api(BannerService).getDowntime(SdkContext.apiClient.defaultRegion().loungeId)!!
            .enqueue(object : ApiCallback<BannerResponse>(activity) {
                override fun onSuccess(response: BannerResponse) {
                    // The first item with a url, searching all groups in order, is opened; with
                    // none, nothing opens.
                    val notice = response.bannerGroups.flatMap { it.bannerItems }.firstOrNull { it.url != null } ?: return
                    activity.startActivity(Intent(activity, InAppBrowserActivity::class.java).putExtra("URL", notice.url))
                }
            }, ApiErrorHandler())
    }

    @JvmStatic
    fun startBoard(activity: Activity, boardId: Int) {
        finishScreen()
        Session.currentActivity = activity
        val fragment = FeedListFragment(activity)
        // screen is assigned before screenOpened so the count includes it. The board id is handed
        // over last, after start().
        fragment.create(null)
        screen = DialogHelper.showViewDialog(activity, fragment) { screenClosed() }
        screenOpened()
        fragment.start()
        fragment.onDataChanged(boardId)
    }

    @JvmStatic
    fun startFeed(activity: Activity, feedId: Long, isTempFeedId: Boolean) {
        Session.currentActivity = activity
        // Each call gets its own repository.
        val repository = Ref.ObjectRef<CommunityRepository>()
        repository.element = CommunityRepository()
        FeedOpenAction(repository, feedId, activity, FeedOpenCallback(repository, activity, feedId, isTempFeedId)).invoke()
    }

    /** Opens the write screen for a signed-in user, prefilled with the text and the image. */
    @JvmStatic
    fun writeFeed(activity: Activity, boardId: Int, title: String, text: String, imageUri: String?) {
        Session.currentActivity = activity
        // Nothing opens when the check reports that the user is not signed in.
        Session.SessionManager.checkLogin(activity) { isLogin ->
            if (isLogin) FeedWriteScreen.show(activity, boardId, title, text, imageUri)
        }
    }

    /** Closes every community screen. */
    @JvmStatic
    fun finishSdk() {
        finishScreen()
        // Finishes a copy of the list, since BrowserTracker removes entries as the activities are
        // destroyed.
        ArrayList(browsers).forEach { it.finish() }
    }

    /** While on, a new screenshot in the media store brings up the popup that offers to post it. */
    @JvmStatic
    fun enableScreenShotDetector(enable: Boolean) {
        val resolver = SdkContext.context.contentResolver
        // Any previous observer is dropped first, so at most one is registered; false just leaves
        // none.
        screenshotObserver?.let { resolver.unregisterContentObserver(it) }
        screenshotObserver = null
        if (!enable) return
        // The main looper handler runs onChange on the main thread, where the popup can be shown.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                if (uri != null && isScreenshot(uri)) showScreenshotPopup(uri)
            }
        }
        // true also reports changes to each image's own uri below the collection uri.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        screenshotObserver = observer
    }

    private fun isScreenshot(uri: Uri): Boolean {
        val cursor = SdkContext.context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)
        // True only when the first row's name contains screenshot in any case: Screenshot_1.png
        // passes and IMG_1.jpg doesn't. No cursor or no row gives false.
        return cursor?.use { it.moveToFirst() && it.getString(0)?.contains("screenshot", ignoreCase = true) == true } ?: false
    }

    private fun showScreenshotPopup(uri: Uri) {
        // With no current activity the screenshot is ignored.
        val activity = Session.currentActivity ?: return
        val dialog = ScreenshotDetectDialog(activity)
        dialog.model = ScreenshotModel(uri.toString())
        dialog.presenter = ScreenshotWriter
        dialog.show()
    }

    private object ScreenshotWriter : ScreenshotModel.Presenter {
        override fun onDialogAction(dialog: DialogInterface, model: ScreenshotModel) {
            dialog.dismiss()
            // Opens board 0 with an empty title and text; the image goes in as the media store uri
            // string.
            Session.currentActivity?.let { writeFeed(it, 0, "", "", model.imageUrl) }
        }
    }

    private fun finishScreen() {
        screen?.dismiss()
        screen = null
    }

    private fun screenOpened() {
        // Counts the board screen as 1 when it is held, plus each browser. A board screen opening
        // alone gives 1 and fires onSdkDidLoaded; a browser opening over it gives 2 and fires
        // nothing.
        if ((if (screen != null) 1 else 0) + browsers.size == 1) listener?.onSdkDidLoaded()
    }

    private fun screenClosed() {
        // Uses isShowing rather than null, since a closed board screen stays in screen until
        // finishScreen. Fires only when it isn't showing and no browser is left.
        if (screen?.isShowing != true && browsers.isEmpty()) listener?.onSdkDidUnloaded()
    }

    private object BrowserTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only in-app browser activities are counted.
            if (activity is InAppBrowserActivity) {
                browsers.add(activity)
                screenOpened()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // remove is false for untracked activities, so they never trigger screenClosed.
            if (browsers.remove(activity)) screenClosed()
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
