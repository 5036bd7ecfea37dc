/*
 * A WebView that turns on JavaScript when it is created; the one- and two-argument constructors
 * chain to the three-argument one, so every instance gets it.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ActWebView extends WebView {

	public ActWebView(Context context) {
		this(context, null);
	}

	public ActWebView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ActWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.getSettings().setJavaScriptEnabled(true);
	}
}
