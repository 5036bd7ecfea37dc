/*
 * Shows the Google Play in-app review dialog and opens the app's Play Store listing. requestReview
 * first asks Play for a ReviewInfo and only then launches the flow with it, reporting the outcome
 * once through the callback. openStorePage builds a view intent for the listing page of the
 * running package.
 */
package com.wellevia.global.core.moudle.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wellevia.global.core.IGlobalSdkAPICallback;

public class InAppReviewHelper {

    /**
     * 请求内应用评论
     */
    public static void requestReview(Activity activity, IGlobalSdkAPICallback.ICommonCallBack<Object> back) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // Success here only means the flow finished; the API does not tell whether the
                // user actually left a review.
                com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnSuccessListener(aVoid -> {
                    // The flow has finished.
                    back.onSuccess(null);
                });
                flow.addOnFailureListener(e -> back.onFail(-1, e.getMessage()));
            } else {
                // There was some problem, report it to the callback.
                Throwable ex = task.getException();
                // Both failure paths report code -1, and a missing exception yields an empty
                // message.
                back.onFail(-1, ex == null ? "" : ex.getMessage());
            }
        });
    }

    /**
     * 前往谷歌商店页面
     */
    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // Restricting the intent to the Play Store package means startActivity throws
        // ActivityNotFoundException when that app is not installed.
        intent.setPackage("com.android.vending");
        activity.startActivity(intent);
    }

}
