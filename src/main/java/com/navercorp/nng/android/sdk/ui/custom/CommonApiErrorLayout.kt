/*
 * Builds a vertical, centred message line and a retry button in code rather than from a layout;
 * showError sets the text and binds the click handler.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows a failed load's message with a retry button.
 */
class CommonApiErrorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val messageView = TextView(context)
    private val retryButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        retryButton.text = "다시 시도"
        addView(messageView)
        addView(retryButton)
    }

    fun showError(message: String, onRetry: (View?) -> Unit) {
        messageView.text = message
        // Each call replaces the earlier listener, so only the latest onRetry runs.
        retryButton.setOnClickListener(onRetry)
    }
}
