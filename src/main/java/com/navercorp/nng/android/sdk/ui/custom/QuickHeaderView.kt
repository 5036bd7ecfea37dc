/*
 * Moves only through scrollListener, which a RecyclerView has to register.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list header that slides away while the list scrolls down and comes back when it scrolls up.
 */
class QuickHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Clamped to [-height, 0]. With a height of 120, down-scrolls of 50, 50 and 50 give
            // -50, -100 and then -120, and an up-scroll of 30 after that gives -90.
            translationY = (translationY - dy).coerceIn(-height.toFloat(), 0f)
        }
    }
}
