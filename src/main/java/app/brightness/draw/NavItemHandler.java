package app.brightness.draw;

import android.view.MenuItem;
import android.view.ViewParent;

import androidx.customview.widget.Openable;
import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import kotlin.jvm.internal.Intrinsics;
import rating.RatingSession;

/**
 * The two fields take different types by callback: onNavigationItemSelected casts them to
 * NavController and NavigationView, onComplete to ReviewManager and RatingSession, so one instance
 * serves only one of the two callbacks.
 */
public final class NavItemHandler implements OnCompleteListener<ReviewInfo>, NavigationView.OnNavigationItemSelectedListener {
    public final Object navController;
    public final Object navigationView;

    public NavItemHandler(Object navController, Object navigationView) {
        this.navController = navController;
        this.navigationView = navigationView;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        NavController navController$delegate = (NavController) this.navController;
        Intrinsics.checkNotNullParameter(navController$delegate, "$navController");
        NavigationView navigationView$delegate = (NavigationView) this.navigationView;
        Intrinsics.checkNotNullParameter(navigationView$delegate, "$navigationView");
        Intrinsics.checkNotNullParameter(menuItem, "item");
        boolean z = NavigationUI.onNavDestinationSelected(menuItem, navController$delegate);
        // The container is closed only after a successful navigation.
        if (z) {
            ViewParent parent2 = navigationView$delegate.getParent();
            if (parent2 instanceof Openable) {
                ((Openable) parent2).close();
            }
        }
        return z;
    }

    // Launches the in-app review flow once the review info has been obtained
    @Override
    public void onComplete(Task<ReviewInfo> task) {
        ReviewManager reviewManager = (ReviewManager) this.navController;
        Intrinsics.checkNotNullParameter(reviewManager, "$reviewManager");
        RatingSession rater = (RatingSession) this.navigationView;
        Intrinsics.checkNotNullParameter(rater, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        // A failed request ends here, with no flow launched.
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(rater.host, task.getResult());
        }
    }
}
