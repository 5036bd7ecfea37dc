/*
 * Stand-in for the TikTok OpenSDK share kit (TikTok's own repository, not Maven Central): share
 * hands the request to an installed TikTok app (false when none is installed); the app answers
 * the calling activity with a new intent that carries the share result.
 */
package com.tiktok.open.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

public class ShareApi {
    public static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
    public static final String EXTRA_ERROR_CODE = "share_error_code";
    public static final String EXTRA_ERROR_MSG = "share_error_msg";

    private final Activity activity;

    public ShareApi(Activity activity) {
        this.activity = activity;
    }

    public boolean share(ShareRequest request) {
        String app = installedApp();
        if (app == null || request.getClientKey() == null || request.getMediaContent().getMediaPaths().isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(app)
                .putExtra("client_key", request.getClientKey())
                .putExtra("caller_package", request.getPackageName())
                .putExtra("caller_activity", request.getResultActivityFullPath())
                .putExtra("media_type", request.getMediaContent().getMediaType().name())
                .putStringArrayListExtra("media_paths", new ArrayList<>(request.getMediaContent().getMediaPaths()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        for (String path : request.getMediaContent().getMediaPaths()) {
            activity.grantUriPermission(app, Uri.parse(path), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(intent);
        return true;
    }

    public ShareResponse getShareResponseFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        return new ShareResponse(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getStringExtra(EXTRA_ERROR_MSG));
    }

    private String installedApp() {
        for (String app : TIKTOK_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(app, 0);
                return app;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }
}
