/*
 * Shows a text with up to two clickable ranges built from plain strings. The setters only store
 * values and return this for chaining. Nothing appears until complete() builds a SpannableString,
 * marks each part as a ClickableSpan and turns on link movement so taps reach the spans. The
 * second part is searched only after the end of the first, so identical parts map to separate
 * occurrences. Changes to the texts or listeners made after complete() take effect only when it
 * runs again.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text with up to two clickable parts: set the whole text, the parts (each found in the whole
 * text) and their listeners, the parts' colour and underline, then complete() shows it.
 */
public class StyleTextView extends TextView {

    public interface OnClickItemListener {
        void onClick(View view);
    }

    private String allText;
    private String subOneText;
    private String subTwoText;
    private OnClickItemListener subOneListener;
    private OnClickItemListener subTwoListener;
    /**
     * Default colour of the clickable parts until setClickTextColor is called.
     */
    private int clickTextColor = Color.BLUE;
    private boolean hasUnderLine;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StyleTextView setAllText(String text) {
        allText = text;
        return this;
    }

    public StyleTextView setSubOneText(String text) {
        subOneText = text;
        return this;
    }

    public StyleTextView setSubTwoText(String text) {
        subTwoText = text;
        return this;
    }

    public StyleTextView setClickTextColor(int color) {
        clickTextColor = color;
        return this;
    }

    public StyleTextView setHasUnderLine(boolean underLine) {
        hasUnderLine = underLine;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener listener) {
        subOneListener = listener;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener listener) {
        subTwoListener = listener;
        return this;
    }

    public void complete() {
        // With no whole text, nothing is shown or changed.
        if (allText == null) {
            return;
        }
        SpannableString spannable = new SpannableString(allText);
        int oneStart = span(spannable, subOneText, 0, subOneListener);
        // Part two is searched after the end of part one. For example, with allText "Terms and
        // Terms" and both parts "Terms", part one is found at 0, so part two is searched from 5
        // and found at 10. If part one is missing, the search starts from 0.
        int from = oneStart < 0 ? 0 : oneStart + subOneText.length();
        span(spannable, subTwoText, from, subTwoListener);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps LinkMovementMethod from tinting the tapped range.
        setHighlightColor(Color.TRANSPARENT);
    }

    private int span(SpannableString spannable, String part, int from, final OnClickItemListener listener) {
        // Returns -1 for an empty or absent part, so complete() searches for part two from the
        // start.
        if (TextUtils.isEmpty(part)) {
            return -1;
        }
        // Only the first occurrence at or after from is made clickable.
        int start = allText.indexOf(part, from);
        if (start < 0) {
            return -1;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colour and underline are read at draw time, so they follow the field values
                // current whenever the text is drawn.
                ds.setColor(clickTextColor);
                ds.setUnderlineText(hasUnderLine);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return start;
    }
}
