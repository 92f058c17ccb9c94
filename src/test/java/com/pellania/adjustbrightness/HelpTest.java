/*
 * Opens the help screen from the drawer under a French locale and checks its single underlined
 * link. A click must start an ACTION_VIEW whose data ends with the device's language and region as
 * the hl value, fr_FR here.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer Help -> the help screen; its underlined link opens the policy page in the device's language. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR-w360dp-h640dp-xhdpi")
public class HelpTest {
    @Test
    public void helpLinkOpensThePolicyInTheDeviceLanguage() {
        EditorScreen screen = new EditorScreen();
        MainActivity activity = screen.activity;
        screen.drawer(R.id.nav_help);
        // Confirms the drawer navigated before the view lookup below, which finds the link only
        // while the help fragment is shown.
        assertEquals(R.id.help_fragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());

        TextView link = activity.findViewById(R.id.text_help_about);
        Spanned text = (Spanned) link.getText();
        // Exactly one underline span: the link is the only marked text in the help view.
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        link.performClick();
        // Returns the intent the click started, without launching anything.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.developer.example/policies/adjust_brightness.php?hl=fr_FR", intent.getDataString());
    }
}
