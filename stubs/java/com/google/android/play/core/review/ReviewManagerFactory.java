// Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory: its review
// manager always gets a ReviewInfo and its review flow finishes at once without showing anything;
// launchedReviewFlows counts the launches.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

public final class ReviewManagerFactory {
    public static int launchedReviewFlows;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo() {
                });
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // Unlike Play, nothing is shown; the launch is only counted.
                launchedReviewFlows++;
                return Tasks.forResult(null);
            }
        };
    }
}
