/*
 * Handles clicks for three groups of controls, chosen by the kind value fixed at construction: 0
 * is the stroke-circle checkbox, 1 is the stroke editor's close and done buttons, and any other
 * value is the main toolbar. Each branch changes the fragment's view model, the shared
 * ImageViewModel fields or preferences, then asks the fragment to hide a panel, refresh its
 * buttons or change state. Toolbar clicks first close an open ruler or stroke editor before acting
 * on the button.
 */
package app.brightness.tasks

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.launch
import util.ToastUtils
import util.ViewUtils

/**
 * One instance serves every view of its group. Kind 0 acts on the view itself, and the other kinds
 * tell buttons apart by the clicked view's id.
 */
class ButtonClickListener(private val fragment: MainFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The view must be a CheckBox or the cast throws. The checked state goes into the
                // activity's view model and is persisted under show_sc.
                fragment.mainActivity.vm.showStrokeCircle = (view as CheckBox).isChecked
                ViewUtils.putBooleanPref(fragment.mainActivity, "show_sc", fragment.mainActivity.vm.showStrokeCircle)
            }

            1 -> {
                when (view.id) {
                    // Close copies the values saved when the editor opened back into the shared
                    // fields without saving them; any other button (Done) keeps the fields and
                    // writes them to preferences as they are.
                    R.id.stroke_width_close_button -> {
                        ImageViewModel.strokeWidth = fragment.savedStrokeWidth
                        ImageViewModel.strokeFeather = fragment.savedStrokeFeather
                    }

                    else -> {
                        // The two values are written in separate edits, each committed
                        // asynchronously with apply, under stk_w and stk_blu.
                        PreferenceManager.getDefaultSharedPreferences(fragment.mainActivity.applicationContext).edit().let { it.putFloat("stk_w", ImageViewModel.strokeWidth); it.apply() }
                        PreferenceManager.getDefaultSharedPreferences(fragment.mainActivity.applicationContext).edit().let { it.putFloat("stk_blu", ImageViewModel.strokeFeather); it.apply() }
                    }
                }
                // Both buttons end by hiding the editor, after the fields have been either
                // restored or saved.
                fragment.toggleStrokeEditor(active = false)
            }

            else -> {
                // The id is read before any panel is closed. binding must be non-null here or the
                // !! throws.
                val buttonId = view.id
                if (fragment.binding!!.ruler.isEnabled) {
                    fragment.closeRuler()
                    fragment.computeMenuVisibility()
                }
                if (fragment.binding!!.strokeWidthContainer.isEnabled) {
                    fragment.toggleStrokeEditor(active = false)
                }
                when (buttonId) {
                    R.id.choose_efect -> {
                        fragment.navigateToDestination(R.id.settings_fragment)
                    }

                    R.id.choose_morph -> {
                        fragment.toolMode = 0
                        // A second click while already in state 2 only refreshes the buttons, so
                        // the brightness value and hint are not applied again.
                        if (fragment.viewModel.state.value == 2) fragment.refreshButtons() else {
                            fragment.viewModel.setState(2)
                            fragment.applyBrightnessValue(45)
                            // showHints is cleared before the toast is shown, so later clicks skip
                            // the hint.
                            if (ImageViewModel.showHints) {
                                ImageViewModel.showHints = false
                                val activity = fragment.mainActivity
                                ToastUtils.show(56, activity, Toast.makeText(activity, activity.getString(R.string.just_quick_change), Toast.LENGTH_SHORT), Gravity.TOP, 0)
                            }
                        }
                    }

                    R.id.choose_rotate -> {
                        // Outside state 2 the click changes the sub-mode. In state 2 it switches
                        // the tool mode to 2 instead.
                        if (fragment.viewModel.state.value != 2) fragment.toolSubMode = 1 else fragment.toolMode = 2
                        fragment.refreshButtons()
                    }

                    R.id.save -> {
                        fragment.exportCurrentImage()
                    }

                    R.id.speck_pen -> {
                        // State 2 picks tool mode 1 and recomputes the menus, and state 4 resets
                        // the sub-mode. Any other state starts rubber mode in a coroutine tied to
                        // the fragment's lifecycle, so the refresh below can run before that
                        // coroutine finishes.
                        when (fragment.viewModel.state.value) {
                            2 -> {
                                fragment.toolMode = 1
                                fragment.computeMenuVisibility()
                            }

                            4 -> fragment.toolSubMode = 0

                            else -> fragment.lifecycleScope.launch { startRubberMode(fragment) }
                        }
                        fragment.refreshButtons()
                    }

                    R.id.choose_brush -> {
                        // cachedPreview must be non-null with Bitmap source and bitmap, or this
                        // throws. The bitmap is cleared and then refilled from the source. If the
                        // sizes differ, the source is scaled with filtering to fill the target,
                        // e.g. 2000x1500 into 1000x750 at half size.
                        val preview = ImageViewModel.cachedPreview!!
                        val src = ImageViewModel.cachedPreview!!.source
                        val target = preview.bitmap
                        val canvas = Canvas(target)
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                        if (src.width == target.width && src.height == target.height) canvas.drawBitmap(src, 0f, 0f, null)
                        else canvas.drawBitmap(src, null, Rect(0, 0, target.width, target.height), Paint().apply { isFilterBitmap = true })
                        // -1 makes the next applyAutoLevel see a mismatch unless
                        // level is also -1.
                        ImageViewModel.sampleLevel = -1
                        ImageViewModel.intensity = -1
                        fragment.setBrightnessLevel(12)
                        // Each ruler move sets the new level, which renders the preview again.
                        fragment.configureRuler(24, ImageViewModel.sampleLevel, FragmentActionHandler(fragment, 3))
                        // The rubber flag is cleared, with a button refresh, only when it was set,
                        // and the state then moves to 3.
                        if (fragment.mainActivity.disableRubber) {
                            fragment.mainActivity.disableRubber = false
                            fragment.refreshButtons()
                        }
                        fragment.viewModel.setState(3)
                    }
                }
            }
        }
    }
}
