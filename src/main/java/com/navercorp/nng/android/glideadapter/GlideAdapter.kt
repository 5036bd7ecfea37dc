package com.navercorp.nng.android.glideadapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideAdapter {
    /** Loads the image into the view, cropped to a circle when asked; nothing for a gone activity. */
    @JvmStatic
    fun loadImage(activity: Activity?, url: String?, view: ImageView, circle: Boolean) {
        // Glide.with throws for a destroyed activity, so a call that comes after the screen has
        // gone does nothing.
        if (activity == null || activity.isDestroyed) return
        val request = Glide.with(activity).load(url)
        (if (circle) request.circleCrop() else request).into(view)
    }
}
