/*
 * Covers bracketed emoji names with image spans. parse scans a whole text for [name] tokens and
 * resolves each through EmotionParser.pathOf, while insert writes one emoji's token at the cursor
 * and covers it at once. An unknown name, or an image that fails to decode, leaves the token as
 * plain text.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns each known [name] of a text into its emoji. */
public class EmotionTextParser {
    /**
     * Group 1 is the name; brackets can't appear in it, so '[[a]' matches only '[a]'.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[([^\\[\\]]+)]");

    /** {@code small}: the emoji at 0.8 of the text size, else at 1.2. */
    public static CharSequence parse(Context context, CharSequence text, boolean small) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = TOKEN.matcher(text);
        // A 16 sp base, scaled: at scaledDensity 2, small gives (int) 25.6 = 25 px, otherwise 38
        // px.
        int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 16 * (small ? 0.8f : 1.2f));
        while (matcher.find()) {
            String path = EmotionParser.pathOf(matcher.group(1));
            if (path == null) {
                continue;
            }
            Drawable drawable = Drawable.createFromPath(path);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new EmotionSpan(drawable, matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** Puts the emoji's [name] at the cursor, drawn as the emoji. */
    static void insert(Context context, android.widget.EditText editText, EmotionInfo info) {
        Drawable drawable = Drawable.createFromPath(info.path);
        // A selection of -1 (no cursor) inserts at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        Spannable text = editText.getText();
        ((android.text.Editable) text).insert(start, info.token());
        if (drawable != null) {
            int size = (int) (editText.getTextSize() * 1.2f);
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new EmotionSpan(drawable, info.token()), start, start + info.token().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
