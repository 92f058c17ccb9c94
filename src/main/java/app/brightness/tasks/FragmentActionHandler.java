/*
 * Handles one-argument callbacks for MainFragment, with a fixed index chosen at construction
 * deciding what each instance does. The branches finish an image load, show a saved-as toast,
 * refresh menus after a result, pass slider values to the fragment, choose a destination from an
 * image uri, and toggle orientation lock and drawer swipe lock. Each branch casts obj to the type
 * its index expects and acts on the fragment, its activity and the ImageViewModel statics. Every
 * branch returns Unit. Both toggles store their choice as a boolean preference and report it in a
 * short toast at the top of the screen.
 */
package app.brightness.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.databinding.MainFragmentBinding;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.vac.RenderView;

import app.brightness.draw.ImageHolder;
import app.photo.BitmapHolder;
import app.photo.ImageViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Extends the Kotlin Lambda base with arity 1, so an instance can be passed wherever a
 * one-argument Kotlin function is expected.
 */
public final class FragmentActionHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * Fixed for each instance. Values 0 to 6 have their own branches, and any other value falls to
     * the swipe-lock default.
     */
    public final int index;
    public final MainFragment fragment;

    public FragmentActionHandler(MainFragment mainFragment, int index) {
        super(1);
        this.index = index;
        this.fragment = mainFragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.index) {
            case 0: {
                // A null obj fails here on unboxing. True requires ImageViewModel.cachedPreview to
                // be set, because the checks below throw on null.
                boolean success = (Boolean) obj;
                MainFragment mainFragment = this.fragment;
                // Loading is cleared and the wait screen is hidden for both outcomes, before
                // either branch runs.
                mainFragment.imageLoading = false;
                mainFragment.getMainActivity().hidePleaseWaitScreen();
                if (success) {
                    BitmapHolder previewForWidth = ImageViewModel.cachedPreview;
                    Intrinsics.checkNotNull(previewForWidth);
                    int width = previewForWidth.bitmap.getWidth();
                    BitmapHolder previewForHeight = ImageViewModel.cachedPreview;
                    Intrinsics.checkNotNull(previewForHeight);
                    int height = previewForHeight.bitmap.getHeight();
                    // The crop rect covers the whole preview, e.g. a 1200x800 bitmap gives (0, 0,
                    // 1200, 800).
                    mainFragment.getMainActivity().getVm().cropRect.set(0.0f, 0.0f, width, height);
                    ImageViewModel viewModel = mainFragment.getMainActivity().getVm();
                    BitmapHolder previewForHandle = ImageViewModel.cachedPreview;
                    Intrinsics.checkNotNull(previewForHandle);
                    // No second bitmap is passed here, unlike SessionRestoreTask, which supplies
                    // the framebuffer.
                    viewModel.imageHolder = new ImageHolder(previewForHandle, null);
                    MainFragmentBinding binding = mainFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    // checkNotNull throws if the binding is null, so this callback must run while
                    // the fragment's binding is set.
                    RenderView renderView = binding.renderView;
                    ViewUtils.show(renderView);
                    MainFragmentBinding bindingToInvalidate = mainFragment.binding;
                    Intrinsics.checkNotNull(bindingToInvalidate);
                    bindingToInvalidate.renderView.invalidate();
                    MainFragmentBinding bindingToCenter = mainFragment.binding;
                    Intrinsics.checkNotNull(bindingToCenter);
                    bindingToCenter.renderView.centerView();
                    BrightnessViewModel vm = mainFragment.viewModel;
                    // An unset viewModel throws through the uninitialized-property helper under
                    // the name "vm". The following throw null is never reached because the helper
                    // always throws.
                    if (vm == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    // State becomes 1 only after the crop rect, image holder and view updates are
                    // in place.
                    vm.setState(1);
                } else {
                    MainFragmentBinding binding = mainFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    RenderView renderView = binding.renderView;
                    // On failure the render view is hidden and a long toast at the top reports the
                    // failed load. The state is left unchanged.
                    ViewUtils.hide(renderView);
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, mainActivity.getString(R.string.image_load_failed), Toast.LENGTH_LONG), Gravity.TOP, 0);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String name = (String) obj;
                MainFragment mainFragment = this.fragment;
                MainActivity mainActivity = mainFragment.getMainActivity();
                // The saved name is appended in quotes, e.g. "photo1" gives the resource text
                // followed by "photo1" in quotes; the title is updated after the toast is shown.
                String message = mainFragment.getString(R.string.saved_as) + " \"" + name + "\"";
                ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                mainFragment.updateTitle();
                return Unit.INSTANCE;
            }
            case 2: {
                Integer result = (Integer) obj;
                MainFragment mainFragment = this.fragment;
                // Both refreshes always run; the native ad is requested only for a result of
                // exactly 1, never for null or other values.
                mainFragment.computeMenuVisibility();
                mainFragment.refreshButtons();
                if (result != null && result.intValue() == 1) {
                    mainFragment.getMainActivity().requestNativeAd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                // Truncates toward zero, e.g. 42.7 becomes 42 and -0.5 becomes 0. Case 4 converts
                // the same way but calls applyBrightnessValue instead of setBrightnessLevel.
                int progress = (int) ((Number) obj).floatValue();
                this.fragment.setBrightnessLevel(progress);
                return Unit.INSTANCE;
            }
            case 4: {
                float progress = ((Number) obj).floatValue();
                this.fragment.applyBrightnessValue((int) progress);
                return Unit.INSTANCE;
            }
            case 5:
                Uri uri = (Uri) obj;
                MainFragment mainFragment = this.fragment;
                // Only a non-null uri is stored under "key_eiu"; apply()
                // writes in the background, so the value may not be on disk yet when navigation
                // starts.
                if (uri != null) {
                    Context context = mainFragment.getMainActivity();
                    String value = uri.toString();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
                    editor.putString("key_eiu", value);
                    editor.apply();
                    // The destination is welcome_fragment when a uri was stored and
                    // gallery_fragment when the uri was null.
                    mainFragment.navigateToDestination(R.id.welcome_fragment);
                } else {
                    mainFragment.navigateToDestination(R.id.gallery_fragment);
                }
                return Unit.INSTANCE;
            case 6:
                // obj is a selected option id. Only first_option_rotation means lock; any other id
                // unlocks.
                boolean lockOrientation = ((Number) obj).intValue() == R.id.first_option_rotation;
                ImageViewModel.lockOrientation = lockOrientation;
                // The choice is stored in the static and saved under "stk_los" before the
                // orientation request is made.
                ViewUtils.putBooleanPref(fragment.getMainActivity(), "stk_los", ImageViewModel.lockOrientation);
                // Locks the current orientation, or follows the sensor again
                fragment.getMainActivity().setRequestedOrientation(lockOrientation ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (lockOrientation) {
                    MainActivity mainActivity = fragment.getMainActivity();
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, mainActivity.getString(R.string.rotation_locked), Toast.LENGTH_SHORT), Gravity.TOP, 0);
                } else {
                    MainActivity mainActivity = fragment.getMainActivity();
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, mainActivity.getString(R.string.rotation_unlocked), Toast.LENGTH_SHORT), Gravity.TOP, 0);
                }
                return Unit.INSTANCE;
            // Reached by index 7 and by any index outside 0 to 6. obj is a selected option id, and
            // only first_option_swipe means lock.
            default:
                boolean lockSwipe = ((Number) obj).intValue() == R.id.first_option_swipe;
                ImageViewModel.lockSwipe = lockSwipe;
                // Saved under "stk_lsw" before the drawer is changed.
                ViewUtils.putBooleanPref(fragment.getMainActivity(), "stk_lsw", ImageViewModel.lockSwipe);
                View drawerView = fragment.getMainActivity().findViewById(R.id.drawer_layout);
                // If drawer_layout is not found, the cast yields null and the lock-mode call below
                // fails, after the preference has already been written.
                DrawerLayout drawerLayout = (DrawerLayout) drawerView;
                // Keeps the drawer locked closed, or unlocks it
                if (lockSwipe) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                // A short toast at the top reports the new swipe state.
                if (lockSwipe) {
                    MainActivity mainActivity = fragment.getMainActivity();
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, mainActivity.getString(R.string.swipe_locked), Toast.LENGTH_SHORT), Gravity.TOP, 0);
                } else {
                    MainActivity mainActivity = fragment.getMainActivity();
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, mainActivity.getString(R.string.swipe_unlocked), Toast.LENGTH_SHORT), Gravity.TOP, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
