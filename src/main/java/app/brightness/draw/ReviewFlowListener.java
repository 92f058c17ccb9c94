/*
 * Listener for the review-info request. On completion it casts its two untyped fields back to
 * ReviewManager and RatingSession, and only on success it starts the flow on rater.host with the
 * ReviewInfo it obtained.
 */
package app.brightness.draw;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.jvm.internal.Intrinsics;
import rating.RatingSession;

/**
 * The review request's completion listener: reviewManager holds the ReviewManager and
 * rater the RatingSession.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final Object reviewManager;
    public final Object rater;

    public ReviewFlowListener(Object reviewManager, Object rater) {
        this.reviewManager = reviewManager;
        this.rater = rater;
    }

    // Launches the in-app review flow once the review info has been obtained
    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // A field of another type fails here with ClassCastException; a null field fails the
        // checks below.
        ReviewManager reviewManager = (ReviewManager) this.reviewManager;
        Intrinsics.checkNotNullParameter(reviewManager, "$reviewManager");
        RatingSession rater = (RatingSession) this.rater;
        Intrinsics.checkNotNullParameter(rater, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        // A failed request ends here, with no flow launched.
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, so it is never reached for a failed task.
            // The Task that launchReviewFlow returns is not observed.
            reviewManager.launchReviewFlow(rater.host, task.getResult());
        }
    }
}
