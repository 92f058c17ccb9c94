/*
 * Drives MainActivity under Robolectric as a user would. It resets static state, builds the
 * activity and loads a picture through the picker's view model. It sends clicks, menu actions,
 * drawer picks, ruler drags and picture drags the way views receive them. Every action ends in
 * settle or idle, which run the main looper in 100 ms slices and sleep real time between them so
 * background work can finish; waitFor gives up after 500 rounds. The pixel and state readers let
 * tests compare what the editor shows before and after each step.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.vac.RenderView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.brightness.tasks.BrightnessViewModel;
import app.photo.ImageViewModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The editor as a user drives it: started, given a picture through the picker, touched, its menus clicked. */
final class EditorScreen {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    EditorScreen() {
        // Statics are reset before the activity is built, so it starts from fresh-process values.
        freshProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** The editor of an activity already started, e.g. with an intent or a saved state. */
    EditorScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        // No reset here: callers such as the restore test call freshProcess themselves before
        // building the activity.
        idle();
    }

    /** Robolectric keeps static fields between tests: back to the values a fresh process has. */
    static void freshProcess() {
        // Clearing cachedPreview drops any picture a previous test left behind.
        ImageViewModel.cachedPreview = null;
        ImageViewModel.modified = false;
        ImageViewModel.unsavedChanges = false;
        ImageViewModel.showHints = true;
        ImageViewModel.skipSampling = false;
        ImageViewModel.intensity = -1;
        ImageViewModel.sampleLevel = 0;
        ImageViewModel.strokeFeather = 0.4f;
        ImageViewModel.strokeWidth = 2.4f;
        BrightnessViewModel.showPreview = false;
        // The picker's, images' and projects' AndroidViewModels get their Application from this cached factory.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** Picks a 200x150 grey photo: the picker hands its path over (status 3) and the editor loads it. */
    EditorScreen withPicture() throws Exception {
        // This button opens the picker, which then becomes the shown editor fragment.
        click(R.id.choose_efect);
        ImagePickerFragment picker = (ImagePickerFragment) activity.findEditorFragment(true);
        File photo = new File(new File(activity.getFilesDir(), "currProj"), "photo.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // Opaque grey gives every channel the same value 0x40, so brightening shows in any single
        // byte.
        bitmap.eraseColor(0xFF404040);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is stored before the status changes, so whatever reacts to status 3 already
        // finds it.
        picker.viewModel.selectedPath = photo.getPath();
        picker.viewModel.statusLiveData.setValue(3);
        waitForPicture();
        return this;
    }

    /** Lets the editor work until it shows a picture (state 1). */
    void waitForPicture() {
        // Comparing with Integer.valueOf(1).equals also copes with a null state while no
        // MainFragment is shown.
        waitFor(() -> Integer.valueOf(1).equals(state()));
    }

    /** Auto brightness accepted once: the app enables the rubber and export buttons after that. */
    EditorScreen withAutoBrightness() {
        click(R.id.choose_brush);
        menu(R.id.action_ok);
        return this;
    }

    /** The editor screen when it is the one shown, else null. */
    MainFragment fragment() {
        return activity.findEditorFragment(true) instanceof MainFragment ? (MainFragment) activity.findEditorFragment(true) : null;
    }

    Integer state() {
        MainFragment fragment = fragment();
        // The state is null both when another screen is shown and when the LiveData holds no value
        // yet.
        return fragment == null ? null : fragment.viewModel.state.getValue();
    }

    /** Colour of the shown picture at an image pixel. */
    int shown(int x, int y) {
        // Masking drops alpha, so results compare directly with RGB constants such as 0x404040.
        return activity.getVm().imageHolder.bitmap.getPixel(x, y) & 0xFFFFFF;
    }

    void click(int id) {
        View view = activity.findViewById(id);
        // Fails the test instead of clicking a hidden or disabled view that a user could not
        // press.
        assertTrue("view shown and enabled", view.isShown() && view.isEnabled());
        view.performClick();
        settle();
    }

    MenuItem menuItem(int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        return menu.findItem(id);
    }

    /** Clicks a toolbar menu item; a hidden or dimmed item cannot be clicked. */
    boolean menu(int id) {
        MenuItem item = menuItem(id);
        // Only the item's presence and visibility are checked before it is performed.
        if (item == null || !item.isVisible()) return false;
        // performIdentifierAction returns whether the item's action was handled.
        boolean done = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
        return done;
    }

    void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** Clicks a list row's menu button, then an item of the popup it opens. */
    void rowMenu(RecyclerView list, int position, int item) {
        row(list, position).findViewById(R.id.select).performClick();
        // Robolectric records the latest popup window; its content view is the ListView holding
        // the row menu's items.
        ListView popup = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, item, 0);
        // Runs a single looper slice, so callers wait for any longer work themselves.
        idle();
    }

    /** The row a list shows at that position, null while it is not laid out. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, for
        // example rows scrolled out of view.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The titles a list's rows show, top to bottom (null for a row not laid out yet). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // A null list yields an empty result instead of an exception.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            titles.add(row(list, i) == null ? null : ((TextView) row(list, i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks a button of a shown dialog. */
    void dialogButton(String tag, int id) {
        // requireView throws if the dialog has no view yet, so the dialog must already be shown.
        dialog(tag).requireView().findViewById(id).performClick();
        settle();
    }

    /** Drags the open ruler left by that many ticks: the value under the mark goes up by as many steps. */
    void moveRuler(int ticks) {
        View ruler = fragment().binding.ruler;
        // One tick is 12 dp: 24 px at the xhdpi density of 2.0 used by these tests, so 8 ticks
        // move the finger 192 px.
        float tick = 12 * activity.getResources().getDisplayMetrics().density;
        touch(ruler, 0, 0, MotionEvent.ACTION_DOWN, 600, 10);
        // Down at x 600, then move and up at 600 minus ticks times tick, 40 ms apart; with 8 ticks
        // the finger ends at x 408.
        touch(ruler, 0, 40, MotionEvent.ACTION_MOVE, 600 - ticks * tick, 10);
        touch(ruler, 0, 80, MotionEvent.ACTION_UP, 600 - ticks * tick, 10);
        settle();
    }

    /** A slow one-finger drag on the picture from image pixel (x0, y0) to (x1, y1): each move waits for the brush to catch up. */
    void drag(float x0, float y0, float x1, float y1) {
        RenderView view = fragment().binding.renderView;
        // Image pixels map to view coordinates as left + x * zoom and top + y * zoom, using the
        // view model's image rectangle and zoom.
        float left = activity.getVm().tempRect.left, top = activity.getVm().tempRect.top, zoom = activity.getVm().zoom;
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, left + x0 * zoom, top + y0 * zoom);
        for (int i = 1; i <= 10; i++) {
            // Ten moves 40 ms apart split the line evenly; for a drag from (20, 75) to (60, 75),
            // move 5 lands on image x 40.
            touch(view, down, down + i * 40, MotionEvent.ACTION_MOVE,
                    left + (x0 + (x1 - x0) * i / 10) * zoom, top + (y0 + (y1 - y0) * i / 10) * zoom);
            // Waits up to 500 rounds of 5 ms while the draw controller is busy, so no move is sent
            // before the previous one is painted.
            for (int wait = 0; wait < 500 && view.drawController.started; wait++) {
                pause(5);
                ShadowLooper.idleMainLooper();
            }
        }
        // Up is stamped 1000 ms after down, after the last move at 400 ms.
        touch(view, down, down + 1000, MotionEvent.ACTION_UP, left + x1 * zoom, top + y1 * zoom);
        settle();
    }

    /** Two quick taps at a point of the view. */
    void doubleTap(float x, float y) {
        View view = fragment().binding.renderView;
        // Advancing the looper clock one second first keeps these taps from pairing with an
        // earlier tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
        // The second down comes 50 ms after the first up: above GestureDetector's 40 ms minimum
        // and below its 300 ms double-tap timeout.
        touch(view, down + 100, down + 100, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down + 100, down + 150, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Robolectric draws no frames: draw the picture view as the display would until its zoom animation ends. */
    void playAnimation() {
        RenderView view = fragment().binding.renderView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws at most 100 frames about 10 ms apart, roughly one second, then stops even if the
        // view is still animating.
        for (int i = 0; i < 100 && view.animating; i++) {
            pause(10); // the animation runs on System.nanoTime, which Robolectric leaves real
            view.draw(canvas);
        }
    }

    static void touch(View view, long downTime, long time, int action, float x, float y) {
        // metaState is 0. The event comes from a pool, so it is recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling after each event runs whatever the touch posted before the next event arrives.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the looper and the background work run until the please-wait screen is gone. */
    void settle() {
        // isBusy is read again after each 100 ms idle.
        waitFor(() -> !activity.isBusy());
    }

    void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                // One more idle after the condition holds lets callbacks posted by the finishing
                // work run before the test goes on.
                idle();
                return;
            }
            pause(10);
        }
        // Reached after 500 rounds, each sleeping at least 10 ms of real time and advancing the
        // looper 100 ms.
        throw new AssertionError("timed out");
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes an unchecked exception, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    static void idle() {
        // Runs the tasks due within the next 100 ms of looper time, advancing the paused looper's
        // clock.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
