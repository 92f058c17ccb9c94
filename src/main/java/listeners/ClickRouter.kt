/*
 * Turns a view click into an action on one target object: either an export or rename dialog, a
 * drawing, help or image-picker fragment, or an image or project list adapter. The integer kind,
 * fixed at construction, chooses both the type that target is cast to and the branch that runs.
 * Inside most branches the clicked view's id picks the action. Dialog branches read input through
 * the dialog's binding and report results to a listener before or after dismissing. Adapter
 * branches map the clicked view to an item position first.
 */
package listeners

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Spinner
import androidx.core.content.res.ResourcesCompat
import app.brightness.tasks.MyImagesAdapter
import app.brightness.tasks.MyProjectsAdapter
import app.photo.EditExportedImageAction
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.ui.fragments.DrawingFragment
import com.pellania.adjustbrightness.ui.fragments.HelpFragment
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment
import dialog.EditNameDialogFragment
import dialog.ExportDialogFragment

/**
 * Click listener that routes a click to the handling logic of [target], chosen by [kind].
 */
class ClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each kind expects one target type, and its cast throws ClassCastException for any other
        // type. A kind with no branch here does nothing on click.
        when (kind) {
            3 -> {
                val dialog = target as ExportDialogFragment
                when (v.id) {
                R.id.cancel_button -> dialog.dismiss()
                // Toggles lockAspect and swaps the lock icon. After either toggle it rewrites one
                // size field from the other using aspectRatio, and the width field wins when both
                // are filled.
                R.id.lock_button -> {
                    val binding = dialog.binding!!
                    if (dialog.lockAspect) {
                        dialog.lockAspect = false
                        val unlockedDrawable = ResourcesCompat.getDrawable(dialog.requireActivity().resources, R.drawable.unlocked, null)
                        binding.lockButton.setImageDrawable(unlockedDrawable!!)
                    } else {
                        dialog.lockAspect = true
                        val lockedDrawable = ResourcesCompat.getDrawable(dialog.requireActivity().resources, R.drawable.locked, null)
                        binding.lockButton.setImageDrawable(lockedDrawable!!)
                    }
                    binding.widthField.requestFocus()
                    if (binding.widthField.text.toString().isNotEmpty()) {
                        // With an aspectRatio of 1.5 and a width of 1200, height becomes 1200 /
                        // 1.5 = 800. A width of 1000 gives 666.67, which toInt truncates to 666.
                        val height = binding.widthField.text.toString().toInt() / dialog.aspectRatio
                        binding.heightField.setText(height.toInt().toString())
                    } else if (binding.heightField.text.toString().isNotEmpty()) {
                        val width = binding.heightField.text.toString().toInt() * dialog.aspectRatio
                        binding.widthField.setText(width.toInt().toString())
                    }
                }
                R.id.export_image -> {
                    val binding = dialog.binding!!
                    val name = binding.nameField.text.toString()
                    // Checks run in order: name, then width, then height. Only the first failing
                    // field gets an error, and the dialog stays open until all three pass.
                    if (name.isEmpty())
                        binding.nameField.error = dialog.getString(R.string.no_blank)
                    else {
                        if (dialog.validate(binding.widthField, dialog.widthLimit) != null)
                            binding.widthField.error = dialog.validate(binding.widthField, dialog.widthLimit)
                        else {
                            if (dialog.validate(binding.heightField, dialog.heightLimit) != null)
                                binding.heightField.error = dialog.validate(binding.heightField, dialog.heightLimit)
                            else {
                                dialog.dismiss()
                                val exportListener = dialog.exportListener!!
                                val spinner = dialog.requireView().findViewById<View>(R.id.format_spinner) as Spinner
                                // Spinner position 0 maps to jpg, and every other position maps to
                                // png.
                                val format = if (spinner.selectedItemPosition == 0) "jpg" else "png"
                                val width = binding.widthField.text.toString().toInt()
                                val height = binding.heightField.text.toString().toInt()
                                exportListener.export(name, format, width, height)
                            }
                        }
                    }
                }
            } }
            4 -> {
                val dialog = target as EditNameDialogFragment
                when (v.id) {
                    R.id.done_button -> {
                        val binding = dialog.binding!!
                        // The text is stored on the dialog before the blank check, so dialog.text
                        // holds even a rejected empty entry.
                        dialog.text = binding.editText.text.toString()
                        if (dialog.text.isEmpty()) {
                            binding.editText.error = dialog.getString(R.string.no_blank)
                        } else {
                            // With no listener set, nothing is reported and the dialog is not
                            // dismissed.
                            dialog.listener?.let {
                                it.invoke(dialog.text)
                                dialog.dismiss()
                            }
                        }
                    }
                    R.id.cancel_button -> dialog.dismiss()
                }
            }
            5 -> {
                val fragment = target as DrawingFragment
                when (v.id) {
                    // Share and view do nothing while no media is selected.
                    R.id.share_button -> fragment.selectedMedia?.let {
                        fragment.mainActivity.shareImage(it)
                    }
                    R.id.view_button -> fragment.selectedMedia?.let {
                        fragment.mainActivity.viewImage(it)
                    }
                    R.id.edit_button -> {
                        // The wait screen is shown before either path below, so it appears whether
                        // the action runs now or is deferred.
                        MainActivity.showPleaseWaitScreen(fragment.mainActivity)
                        val activity = fragment.mainActivity
                        val action = EditExportedImageAction(fragment, 2)
                        // While the activity is busy the action is kept for later, otherwise it runs now
                        if (activity.isBusy())
                            activity.pendingAction = action
                        else
                            action()
                    }
                }
            }
            6 -> {
                val fragment = target as HelpFragment
                val config = fragment.mainActivity.applicationContext.resources.configuration
                // On API 24 and above the first entry of the locale list is used. Older versions
                // use the single config.locale.
                val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    config.locales.get(0)!!
                else
                    config.locale!!
                // The locale's string form is appended as the hl query parameter of the page
                // opened by the ACTION_VIEW intent.
                val url = "https://www.developer.example/policies/adjust_brightness.php?hl=" + locale
                fragment.mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            7 -> {
                val fragment = target as ImagePickerFragment
                // The picker receives the clicked view's id and chooses the image source from it.
                fragment.startImageSource(v.id)
            }
            8 -> {
                val adapter = target as MyImagesAdapter
                when (v.id) {
                    // In selection mode the click goes to onItemClick with the view itself.
                    // Otherwise the listener is invoked only when both a position and a listener
                    // exist.
                    R.id.thumbnail -> if (adapter.selectionMode) adapter.onItemClick(v)
                    else adapter.getPosition(v)?.let { adapter.onItemClickListener?.invoke(it) }
                    R.id.select -> {
                        // The position is looked up from the select view's grandparent, so that
                        // view must sit two levels below the view getPosition can resolve. The
                        // menu listener gets the select view and the position.
                        val root: View = v.parent.parent as View
                        adapter.getPosition(root)?.let { adapter.onMenuClickListener?.invoke(v, it) }
                    }
                }
            }
            // Same routing as kind 8, applied to the project adapter.
            9 -> {
                val adapter = target as MyProjectsAdapter
                when (v.id) {
                    R.id.thumbnail -> if (adapter.selectionMode) adapter.onItemClick(v)
                    else adapter.getPosition(v)?.let { adapter.onItemClickListener?.invoke(it) }
                    R.id.select -> {
                        val root: View = v.parent.parent as View
                        adapter.getPosition(root)?.let { adapter.onMenuClickListener?.invoke(v, it) }
                    }
                }
            }
        }
    }
}
