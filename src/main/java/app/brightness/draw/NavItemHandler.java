package app.brightness.draw;

import C0.r_2;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import f0.A_2;
import f0.C_2;
import f0.w_2;
import f0.y_2;

/**
 * The two fields take different types by callback: a casts them to A_2 and NavigationView, k casts
 * both to Y.a_2, so one instance serves only one of the two callbacks.
 */
public final class NavItemHandler implements q2.b_2, H2.f {
    public final Object navController;
    public final Object navigationView;

    public NavItemHandler(Object navController, Object navigationView) {
        this.navController = navController;
        this.navigationView = navigationView;
    }

    @Override
    public final boolean a(MenuItem menuItem) {
        A_2 navController$delegate = (A_2) this.navController;
        r3.f.f("$navController", navController$delegate);
        NavigationView navigationView$delegate = (NavigationView) this.navigationView;
        r3.f.f("$navigationView", navigationView$delegate);
        r3.f.f("item", menuItem);
        w_2 destination = navController$delegate.h();
        r3.f.c(destination);
        y_2 parent = destination.h;
        r3.f.c(parent);
        Object node = parent.n(menuItem.getItemId(), true);
        // Activity destinations get their own animation set
        int enterAnim = ((node instanceof f0.a_2) ? 2130772012 : 2130837538);
        int exitAnim = ((node instanceof f0.a_2) ? 2130772013 : 2130837539);
        int popEnterAnim = ((node instanceof f0.a_2) ? 2130772014 : 2130837540);
        int popExitAnim = ((node instanceof f0.a_2) ? 2130772015 : 2130837541);
        int popUpToId;
        boolean hasPopUpTo;
        // Only when the item's order has neither bit of 0x30000 set does the builder get a pop-up
        // target, taken from j(). Otherwise it gets -1 and hasPopUpTo false.
        if ((menuItem.getOrder() & 0x30000) == 0) {
            int graphTag = y_2.u;
            popUpToId = com.bumptech.glide.c.m(navController$delegate.j()).n;
            hasPopUpTo = true;
        } else {
            popUpToId = -1;
            hasPopUpTo = false;
        }
        // Stays true only if navigation neither throws nor lands on a destination that fails the
        // check against the item id.
        boolean z = true;
        C_2 builder = new C_2(true, true, popUpToId, false, hasPopUpTo, enterAnim, exitAnim, popEnterAnim, popExitAnim);
        try {
            navController$delegate.m(menuItem.getItemId(), null, builder);
            w_2 destination2 = navController$delegate.h();
            if (destination2 == null || !com.bumptech.glide.e_2.m(destination2, menuItem.getItemId())) {
                z = false;
            }
        } catch (IllegalArgumentException e) {
            int destinationTag = w_2.p;
            Log.i("NavigationUI", "Ignoring onNavDestinationSelected for MenuItem " + G3.b_2.o(navController$delegate.a, menuItem.getItemId()) + " as it cannot be found from the current destination " + navController$delegate.h(), e);
            z = false;
        }
        // The container is closed only after a successful navigation: a drawer parent is closed,
        // otherwise a bottom sheet behavior, if there is one, is set to hidden (state 5).
        if (z) {
            ViewParent parent2 = navigationView$delegate.getParent();
            if (parent2 instanceof U.d_2) {
                ((DrawerLayout) parent2).c();
            } else {
                BottomSheetBehavior behavior = com.bumptech.glide.e_2.i(navigationView$delegate);
                if (behavior != null) {
                    behavior.F(5);
                }
            }
        }
        return z;
    }

    // Launches the in-app review flow once the review info has been obtained
    @Override
    public void k(q2.k_2 task) {
        Y.a_2 reviewManager = (Y.a_2) this.navController;
        r3.f.f("$reviewManager", reviewManager);
        Y.a_2 reviewManager$delegate = (Y.a_2) this.navigationView;
        r3.f.f("this$0", reviewManager$delegate);
        r3.f.f("task", task);
        // A failed request ends here, with no listener attached.
        if (task.e()) {
            S2.c reviewInfo = (S2.c) ((S2.b_2) task.c());
            q2.k_2 resultTask;
            // When reviewInfo.h is set, an already completed task is used and no activity is
            // started.
            if (reviewInfo.h) {
                resultTask = new q2.k_2();
                resultTask.g(null);
            } else {
                q2.e_2 completionSource = new q2.e_2();
                e.l_2 activity = (e.l_2) reviewManager$delegate.g;
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.g);
                // The wrapper activity receives the current decor view's system UI visibility.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                intent.putExtra("result_receiver", new S2.d_2((Handler) reviewManager.h, completionSource));
                activity.startActivity(intent);
                // This task completes through the completion source that is also passed to the
                // result receiver.
                resultTask = completionSource.a;
            }
            // Both branches attach the same listener.
            resultTask.a(new r_2(6));
        }
    }
}
