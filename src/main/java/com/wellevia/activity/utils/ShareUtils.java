/*
 * Builds ACTION_SEND intents and opens them through a chooser whose title is the share title.
 * Links are appended to the content text rather than sent separately.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** The system share sheet for text, links and images. */
public class ShareUtils {

    /**
     * A null activity is ignored, and a failure to start, such as no app that can share, is only
     * logged.
     */
    private static void start(Activity activity, Intent intent, String title) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            Logger.e("share e = " + e.getMessage());
        }
    }

    /**
     * Combines content and link with one space: "Hi" and "L" give "Hi L". An empty link leaves the
     * content (null becomes ""), and empty content leaves just the link.
     */
    private static String join(String content, String link) {
        if (TextUtils.isEmpty(link)) {
            return content == null ? "" : content;
        }
        return TextUtils.isEmpty(content) ? link : content + " " + link;
    }

    public static void shareText(Activity activity, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title serves both as the subject extra and as the chooser's title.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        start(activity, intent, title);
    }

    public static void shareLink(Activity activity, String title, String content, String link) {
        shareText(activity, title, join(content, link));
    }

    public static void shareImage(Activity activity, String title, Uri uri, String content, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String text = join(content, link);
        // Text is added only when there is some, so an image alone carries no empty text.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the chosen app read the uri, which it needs for a content uri it doesn't own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, title);
    }
}
