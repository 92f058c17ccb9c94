/*
 * Starts MainActivity with setup() and drains the looper. It checks that navigation lands on
 * nav_home with the toolbar present and the please-wait screen hidden. It then opens and closes
 * the drawer without animation and counts nine menu entries. Finally it renders the whole decor
 * view into an ARGB_8888 bitmap and saves it as a PNG.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The launcher starts the editor under its toolbar; also writes target/screen.png, a picture of the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Test
    public void startShowsTheEditor() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_home, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertEquals(View.GONE, activity.findViewById(R.id.please_wait_screen).getVisibility());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false for animate opens the drawer at once, so a single looper idle is enough
        // before isDrawerOpen.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(9, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        drawer.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The decor view has a non-zero size only after layout, which setup() and the idles above
        // provide; native graphics mode makes the bitmap hold real rendered pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        // mkdirs creates target when the run starts in a clean directory; the quality 100 passed
        // below has no effect, because PNG is lossless.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
