/*
 * Tests the review prompt by starting the app again and again through EditorScreen and reading the
 * "AppRater" preferences the app keeps. setUp opens that same preferences file, so the test can
 * both read the counters and rewrite promptsCounter, firstTimeStamp or lastCheckMills to skip
 * starts or move stored times back instead of waiting. reviewRequests counts "requestInAppReview"
 * entries in the PlayCore log to tell whether a start asked the review library. Each start adds
 * one to the counter left by the one before, so the order of steps in each test matters.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.navigation.Navigation;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The review prompt's counters ("AppRater" prefs); the real Play review library is asked for the review flow from
 * the tenth start or after seven days, at most every six hours. No Play Store runs here, so the library fails the
 * request (ReviewException -1) and the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReviewPromptTest {
    private SharedPreferences rater;

    @Before
    public void setUp() {
        // Same file name and mode the app uses, so writes made here are what the next start reads.
        rater = RuntimeEnvironment.getApplication().getSharedPreferences("AppRater", Context.MODE_PRIVATE);
    }

    @Test
    public void asksOnTheTenthStartAtMostEverySixHours() {
        // The first start sets the counter to 1 and records firstTimeStamp; nothing is asked yet,
        // so lastCheckMills is still absent.
        start();
        assertEquals(1, rater.getInt("promptsCounter", 0));
        assertTrue(rater.getLong("firstTimeStamp", -1) > 0);
        assertFalse(rater.contains("lastCheckMills"));

        // Jumps over starts 2 to 8: the next start makes the counter 9, still below ten, so no
        // request is made.
        rater.edit().putInt("promptsCounter", 8).commit();
        start();
        assertFalse(rater.contains("lastCheckMills"));
        assertEquals(0, reviewRequests());
        // The tenth start reaches the threshold: the counter becomes 10 and lastCheckMills is
        // written.
        MainActivity tenth = start();
        long asked = rater.getLong("lastCheckMills", 0);
        assertTrue(asked >= rater.getLong("firstTimeStamp", -1));
        assertEquals(10, rater.getInt("promptsCounter", 0));
        // The Play review library took the request and failed it at once: this machine has no Play Store.
        assertEquals(1, reviewRequests());
        assertTrue(playCoreLog().contains("Play Store app is either not installed"));
        // The completion listener got the failed task and launched no review screen.
        assertNull(shadowOf(tenth).getNextStartedActivity());

        // An eleventh start within six hours leaves lastCheckMills as it was and makes no new
        // request.
        start();
        assertEquals(asked, rater.getLong("lastCheckMills", 0));
        assertEquals(1, reviewRequests());
        // Seven hours later (the app reads the wall clock, so the stored time is moved back).
        rater.edit().putLong("lastCheckMills", asked - Duration.ofHours(7).toMillis()).commit();
        // The stored check is now seven hours old, more than six, so this start asks again and
        // stamps a time no earlier than the last one.
        start();
        assertTrue(rater.getLong("lastCheckMills", 0) >= asked);
        assertEquals(2, reviewRequests());
    }

    @Test
    public void asksAfterSevenDays() {
        start();
        long first = rater.getLong("firstTimeStamp", -1);
        // Six days back is under the seven-day limit, so the second start (counter 2) asks
        // nothing.
        rater.edit().putLong("firstTimeStamp", first - Duration.ofDays(6).toMillis()).commit();
        start();
        assertFalse(rater.contains("lastCheckMills"));
        // Seven days back triggers the third start even though the counter is only 3, so the date,
        // not the count, decides here.
        rater.edit().putLong("firstTimeStamp", first - Duration.ofDays(7).toMillis()).commit();
        start();
        assertTrue(rater.contains("lastCheckMills"));
        assertEquals(3, rater.getInt("promptsCounter", 0));
    }

    /** A start; the failed review request leaves the editor shown. */
    private static MainActivity start() {
        MainActivity activity = new EditorScreen().activity;
        assertFalse(activity.isFinishing());
        // Still on nav_home after the start, so the failed review request left the editor shown.
        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        return activity;
    }

    /** What the Play review library logged (tag PlayCore), one line per entry. */
    private static String playCoreLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static int reviewRequests() {
        // With limit -1 trailing empty pieces are kept, so pieces minus one equals the number of
        // matches: "xrequestInAppReview" gives ["x", ""], that is 1, and an empty log gives [""],
        // that is 0.
        return playCoreLog().split("requestInAppReview", -1).length - 1;
    }
}
