/*
 * Shows a full-screen in-app browser built entirely in code. A close button, a thin progress bar
 * and a WebView are stacked vertically, and the WebView loads the URL passed in the intent extra
 * "URL". onCreate builds the views first and then attaches a layout listener, because the listener
 * and the lifecycle hooks read the lateinit views. PageStateClient shows or hides the progress bar
 * on page start, finish and error, while ProgressChromeClient feeds the load percentage into it.
 * Pause, resume and destroy are forwarded to the WebView, and it is detached before it is
 * destroyed.
 */
package com.navercorp.nng.android.sdk

import nng.core.android.sdk.ui.screen.CurrentScreen

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

class InAppBrowserActivity : Activity(), View.OnClickListener {
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var wholeView: LinearLayout
    private lateinit var closeButton: ImageView

    /**
     * Throws while CurrentScreen.instance is null, so building the close button fails until
     * CurrentScreen has been initialized.
     */
    private fun currentScreen(): CurrentScreen =
        CurrentScreen.instance
            ?: throw IllegalStateException("Not Initialized. Call CurrentScreen.initInstance() first")

    fun initViews() {
        // Must come before setContentView at the end of this method, or the window rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Horizontal bar 5 pixels high, hidden until a page starts; max 100 matches the 0 to 100
        // values from onProgressChanged.
        progressBar =
            ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    5
                )
                visibility = View.GONE
                max = 100
            }
        webView = WebView(this).apply {
            // Weight 1 gives the WebView all the vertical space left under the close button and
            // progress bar.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                1.0f
            )
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            // Strips the " wv" token from the default user agent string and keeps the rest
            // unchanged.
            settings.userAgentString = settings.userAgentString.replace(" wv", "")
            setVerticalScrollbarOverlay(true)
            setHorizontalScrollbarOverlay(true)
            webViewClient = PageStateClient()
            webChromeClient = ProgressChromeClient()
            settings.setSupportZoom(true)
            settings.setBuiltInZoomControls(true)
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            settings.setDisplayZoomControls(false)
            settings.setLoadWithOverviewMode(true)
            settings.setUseWideViewPort(true)
            settings.javaScriptEnabled = true
            // Scripts in file URLs may not reach other origins or other files.
            settings.setAllowUniversalAccessFromFileURLs(false)
            settings.setAllowFileAccessFromFileURLs(false)
            settings.databaseEnabled = true
            settings.domStorageEnabled = true
        }
        closeButton = ImageView(this).apply {
            // Padding of 8 by 8.5 dp is converted to pixels for the current screen density.
            currentScreen().apply {
                setPadding(
                    dpToPx(8.0f), // Close Icon Padding (left)
                    dpToPx(8.5f), // Close Icon Padding (top)
                    dpToPx(8.0f), // Close Icon Padding (right)
                    dpToPx(8.5f) // Close Icon Padding (bottom)
                )
            }
            setImageResource(R.drawable.ico_bottom_sheet_close)
            layoutParams =
                currentScreen().run {
                    RelativeLayout.LayoutParams(
                        dpToPx(46.0f), // Close Button Width
                        dpToPx(47.0f) // Close Button Height
                    )
                }
            isClickable = true
            setOnClickListener(this@InAppBrowserActivity)
        }
        wholeView = LinearLayout(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            background = context.resources.getDrawable(R.color.NNG_WT)
            addView(closeButton)
            addView(progressBar)
            addView(webView)
        }
        setContentView(
            RelativeLayout(this).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                addView(wholeView)
            }
        )
        // Falls back to an empty string when the intent carries no URL extra.
        webView.loadUrl(intent.getStringExtra("URL") ?: "")
    }

    companion object {
        val measureVisibleFrame: ((LinearLayout) -> Unit) = { activityRootView ->
            val r = Rect()
            activityRootView.getWindowVisibleDisplayFrame(r)
        }
    }

    fun registerLayoutListener() {
        // The lambda runs on every global layout pass of wholeView.
        wholeView.viewTreeObserver.addOnGlobalLayoutListener { measureVisibleFrame(wholeView) }
    }

    override fun onClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        registerLayoutListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.stopLoading()
        // The cast throws if the WebView has no parent, so this relies on it still being attached
        // at this point.
        val parent = webView.parent as ViewGroup
        parent.removeView(webView)
        wholeView.removeView(webView)
        with(webView) {
            removeAllViews()
            // destroy comes last, after the WebView is detached and its child views are removed.
            destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers affects JavaScript timers of all WebViews in the process, not only this
        // one.
        webView.resumeTimers()
        webView.onResume()
    }

    inner class PageStateClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // onReceivedError also fires for failed subresources, so any such error hides the bar.
            progressBar.visibility = View.GONE
            super.onReceivedError(view, request, error)
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress arrives in the 0 to 100 range, which matches the max set in initViews.
            progressBar.progress = newProgress
        }
    }
}
