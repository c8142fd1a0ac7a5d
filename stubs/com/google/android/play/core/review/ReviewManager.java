// Stand-in for Play in-app review's com.google.android.play.core.review.ReviewManager: the review
// flow request and launch both complete successfully (the in-app review sheet, like the real one,
// tells the app nothing about what the user did). Launches are counted.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public static int launchCount;

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchCount++;
        return Tasks.forResult(null);
    }
}
