/*
 * Tests the screen rotation and swipe locks chosen in two-choice dialogs opened from the drawer.
 * Each choice is checked three ways: the default preferences stk_los and stk_lsw, the activity's
 * requested orientation or the drawer's lock mode now, and both again on a new EditorScreen that
 * reads the preferences at start. The second option turns a lock off and the first turns it back
 * on, so the test turns both off, starts again, then turns both on.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer Screen rotation / Swipe -> two-choice dialog -> prefs stk_los / stk_lsw, applied now and at the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLocksTest {
    @Test
    public void locksAreChosenSavedAndAppliedAtTheNextStart() {
        EditorScreen screen = new EditorScreen();
        // The default preferences, where the dialogs store stk_los and stk_lsw.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen.activity);
        // Both locks are on until the user turns them off.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, screen.activity.getRequestedOrientation());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(screen));

        // The second rotation option stores stk_los false and lets the sensor drive orientation.
        choose(screen, R.id.nav_screen_rotation, "ScreenRotationDialog", R.id.second_option_rotation);
        assertFalse(prefs.getBoolean("stk_los", true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.activity.getRequestedOrientation());
        choose(screen, R.id.nav_swipe, "SwipeDialog", R.id.second_option_swipe);
        assertFalse(prefs.getBoolean("stk_lsw", true));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock(screen));

        // A new start reads the stored choices, so both stay unlocked.
        EditorScreen next = new EditorScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, next.activity.getRequestedOrientation());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock(next));

        // The first options store true and put both locks back at once.
        choose(next, R.id.nav_screen_rotation, "ScreenRotationDialog", R.id.first_option_rotation);
        assertTrue(prefs.getBoolean("stk_los", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, next.activity.getRequestedOrientation());
        choose(next, R.id.nav_swipe, "SwipeDialog", R.id.first_option_swipe);
        assertTrue(prefs.getBoolean("stk_lsw", false));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(next));
    }

    private static int drawerLock(EditorScreen screen) {
        // Lock mode of the drawer on the left edge, the one swiping opens.
        return ((DrawerLayout) screen.activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.LEFT);
    }

    /** Drawer item -> the two-choice dialog -> one of its buttons; the dialog closes. */
    private static void choose(EditorScreen screen, int drawerItem, String dialogTag, int button) {
        screen.drawer(drawerItem);
        screen.dialogButton(dialogTag, button);
        // A chosen option also closes its dialog.
        assertNull(screen.dialog(dialogTag));
    }
}
