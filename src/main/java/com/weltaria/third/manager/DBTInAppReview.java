package com.weltaria.third.manager;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.weltaria.common.UserAppHelper;

/**
 * Google Play's in-app review: asks Play for a review flow and shows it over the top Activity.
 */
public class DBTInAppReview {
    private static final String TAG = "DBT-InAppReview";

    /**
     * Shows the Play review flow over the top Activity. If no Activity is on top, it logs and
     * returns. The request runs asynchronously, and the flow launches only when Play returns a
     * ReviewInfo.
     */
    public static void reviewToGooglePlay() {
        final Activity act = UserAppHelper.getTopAct();
        // Without an Activity there is nothing to launch over, so no request is made.
        if (act == null) {
            UserAppHelper.LogE(TAG, "no Activity to show the review over");
            return;
        }
        final ReviewManager manager = ReviewManagerFactory.create(act);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // The Activity captured before the request is used, even if another Activity
                    // is on top when the task completes.
                    manager.launchReviewFlow(act, task.getResult());
                } else {
                    UserAppHelper.LogE(TAG, "review flow not available: " + task.getException());
                }
            }
        });
    }
}
