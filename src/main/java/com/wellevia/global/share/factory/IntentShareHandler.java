/*
 * Shares through the Android ACTION_SEND intent, optionally limited to one package supplied by a
 * subclass. Both paths build the intent, check that some activity resolves it, and launch a
 * chooser with startActivityForResult under a fixed request code. When nothing resolves, the
 * listener gets an AppUninstallException. The host must forward onActivityResult so the outcome
 * reaches the listener.
 */
package com.wellevia.global.share.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.Logger2;

import java.io.File;
import java.util.List;

public abstract class IntentShareHandler extends BaseShareHandler {
    /**
     * The request code the chooser is started with; onActivityResult ignores any other code.
     */
    public static final int INTENT_SHARE_REQUEST_CODE = 1001;

    @Override
    protected void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = shareObj.getImgUri();
        if (uri == null) {
            Logger2.error(getLogTag() + " imgUri = null");
            return;
        }
        //file scheme的Uri通过FileProvider转成ContentUri
        if ("file".equals(uri.getScheme())) {
            Logger2.info(getLogTag() + " Uri is file scheme, convert by FileProvider auto : " + uri.getPath());
            // The authority is the app package plus a fixed suffix, so it must match a provider
            // declared in the manifest; for example, package com.example.app gives
            // com.example.app.globalSDK.fileProvider.
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".globalSDK.fileProvider", new File(uri.getPath()));
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // An empty target package leaves the intent open to every matching app.
        if (!TextUtils.isEmpty(getTargetPackage())) {
            intent.setPackage(getTargetPackage());
        }

        // Resolving the intent first avoids launching a chooser with no targets.
        List infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!infos.isEmpty()) {
            Intent shareIntent = Intent.createChooser(intent, "Share");
            // The read-URI grant lets the receiving app open the content URI produced above.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Activity) context).startActivityForResult(shareIntent, INTENT_SHARE_REQUEST_CODE);
        } else {
            listener.onShareError(new AppUninstallException("not install"));
        }
    }

    @Override
    protected void shareLink() {

        // An empty link logs and returns without notifying the listener.
        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            Logger2.error(getLogTag() + "webLink is empty!!");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, shareObj.getWebLink());
        intent.setType("text/plain");

        if (!TextUtils.isEmpty(getTargetPackage())) {
            intent.setPackage(getTargetPackage());
        }

        List infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!infos.isEmpty()) {
            Intent shareIntent = Intent.createChooser(intent, "Share");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Activity) context).startActivityForResult(shareIntent, INTENT_SHARE_REQUEST_CODE);
        } else {
            listener.onShareError(new AppUninstallException("not install"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_SHARE_REQUEST_CODE) {
            // Only RESULT_CANCELED counts as cancel; any other code, including RESULT_OK or a
            // custom value, is reported as success.
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onShareCancel();
            } else {
                listener.onShareSuccess();
            }
        }

    }

    @Override
    public void release() {
    }

    protected abstract String getLogTag();

    protected abstract String getTargetPackage();

}
