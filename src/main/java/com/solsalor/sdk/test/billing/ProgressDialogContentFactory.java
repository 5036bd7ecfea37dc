/*
 * Builds a full-screen panel with a centred spinner above a bold "Please Wait..." label, and
 * caches the views in static fields so later calls reuse them. The cached views are tied to the
 * Context they were created with, and forceNewInstance rebuilds the tree for a new context. Text,
 * text colour and backgrounds are reset on every call, including on reuse.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ProgressDialogContentFactory {

    private static final int BACKGROUND_COLOUR = Color.GRAY;

    private static RelativeLayout relativeLayout;
    private static LinearLayout linearLayout;
    private static TextView textView;

    public static View make(Context context, boolean forceNewInstance) {
        // The first call builds the tree whatever the flag says; after that the cached tree is
        // returned unless forceNewInstance is set.
        if (relativeLayout == null || forceNewInstance) {
            linearLayout = new LinearLayout(context);
            // CENTER_IN_PARENT centres the vertical column inside the full-size RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundColor(BACKGROUND_COLOUR);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            progressBar.setBackgroundColor(BACKGROUND_COLOUR);

            linearLayout.addView(progressBar);

            textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // Adds 7 pixels to the label's current text size, e.g. 40 px becomes 47 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize()+7);
            linearLayout.addView(textView);
            relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            relativeLayout.addView(linearLayout);
            relativeLayout.setBackgroundColor(BACKGROUND_COLOUR);
        }
        textView.setText("Please Wait...");
        textView.setTextColor(Color.BLACK);
        // These lines overwrite the gray set during construction, so the visible background is
        // always white.
        linearLayout.setBackgroundColor(Color.WHITE);
        relativeLayout.setBackgroundColor(Color.WHITE);
        return relativeLayout;
    }

}
