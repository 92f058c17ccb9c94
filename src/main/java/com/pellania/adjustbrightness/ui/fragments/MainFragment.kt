/*
 * Runs the single-image brightness editing screen. An integer state in BrightnessViewModel drives
 * which bottom buttons, menu items and title are shown, and refreshButtons, computeMenuVisibility
 * and updateTitle each branch on it. Image data is held in two places: mainActivity.vm holds the
 * working image holder and the undo and redo stacks, and ImageViewModel's shared fields hold the
 * cached preview, intensity, stroke settings and the unsaved flags. Two overlay panels, the ruler
 * and the stroke editor, mark themselves open through their isEnabled flags, and back handling,
 * menu visibility and titles all read those flags. Export and gallery access first pass a
 * permission check, and onPermissionGranted resumes them by request code.
 */
package com.pellania.adjustbrightness.ui.fragments

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.forEach
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import util.ViewUtils
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.databinding.MainFragmentBinding
import com.pellania.adjustbrightness.vac.RenderView
import dialog.ChoiceDialogFragment
import dialog.ExitWithAdDialog
import dialog.ExportDialogFragment
import history.IntensityEntry
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.net.Uri
import app.photo.ImageViewModel
import photo.loadImage
import app.photo.MediaUtils
import app.brightness.draw.FillBlackBaseStep
import app.brightness.draw.FillBlackMaskStep
import app.brightness.draw.SetMaskStep
import app.brightness.tasks.applyAutoLevel
import app.brightness.tasks.BaseFragment
import app.brightness.tasks.BitmapScaler
import app.brightness.tasks.BrightnessSeekListener
import app.brightness.tasks.BrightnessViewModel
import app.brightness.tasks.ButtonClickListener
import app.brightness.tasks.MainFragmentNavigateAction
import screen.ExportResultHandler
import app.brightness.tasks.FragmentActionHandler
import app.brightness.tasks.NavigationAction
import app.brightness.tasks.restoreSession
import app.brightness.tasks.MainFragmentAction
import app.brightness.tasks.ObserverAdapter
import app.brightness.tasks.PermissionRequestAction
import app.brightness.tasks.applyBrushEditsTask
import app.brightness.tasks.applyIntensity
import app.brightness.tasks.saveImage
import util.ToastUtils

/**
 * Most methods read binding with !!, so they must run only between onCreateView and onDestroyView.
 * closeImage and the posted ruler invalidation are the only places that skip their work when the
 * view is gone.
 */
class MainFragment : BaseFragment() {

    /**
     * Assigned in onAttach, so it is ready before onCreateView and onViewCreated read it.
     */
    lateinit var viewModel: BrightnessViewModel
    /**
     * Set in onCreateOptionsMenu and cleared in onDestroyView. Every menu access here checks for
     * null first, so menu updates are skipped while no menu exists.
     */
    var optionsMenu: Menu? = null
    /**
     * Set true by loadImageByPath. In the no-image branch of refreshButtons, the pick button stays
     * hidden instead of fading in while this flag is true.
     */
    @JvmField var imageLoading = false
    /**
     * pendingName through pendingCallback hold the arguments of an export that had to wait for
     * permission. onPermissionGranted with request code 10 replays exportImage from them and reads
     * name and format with !!.
     */
    var pendingName: String? = null
    var pendingFormat: String? = null
    var pendingWidth = 0
    var pendingHeight = 0
    var pendingCallback: ((Uri?) -> Unit)? = null
    @JvmField var binding: MainFragmentBinding? = null
    /**
     * Value 2 is the default restored by resetEditState and applyBrushEdits. Value 1 makes
     * isManualMode true. In state 2, refreshButtons enables a different set of buttons for 1, for
     * 2 and for any other value.
     */
    var toolMode = 2
    /**
     * In state 4, refreshButtons enables Move and disables Rubber when this is 0, and does the
     * reverse for any other value.
     */
    var toolSubMode = 1
    /**
     * savedStrokeWidth and savedStrokeFeather are filled each time the stroke editor opens,
     * holding the values in force at that moment.
     */
    var savedStrokeWidth = 1f
    var savedStrokeFeather = 1f

    suspend fun loadPreview(viewWidth: Int, viewHeight: Int): Any? {
        // BitmapScaler writes its result into this ref. If the task leaves it unset, null is
        // returned.
        val result = Ref.ObjectRef<Any?>()
        // The calling coroutine is suspended until the BitmapScaler block finishes on
        // Dispatchers.Default. The cast lets the task object serve as the block passed to
        // withContext.
        withContext(Dispatchers.Default, BitmapScaler(this, result, viewWidth, viewHeight, null) as suspend CoroutineScope.() -> Unit)
        return result.element
    }

    fun isManualMode(): Boolean {
        // True for tool mode 1 in any state, and for any tool mode in state 4.
        return toolMode == 1 || viewModel.state.value == 4
    }

    fun hasCustomSettings(): Boolean {
        // Compares against the defaults set by resetEditState and applyBrushEdits.
        return toolMode != 2 || toolSubMode != 1
    }

    fun isResultState(): Boolean {
        return viewModel.state.value == 4
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.main_menu, menu)
        optionsMenu = menu
        // Narrow screens only show these actions when there is room
        val widthDp = (MainActivity.screenWidth / mainActivity.resources.displayMetrics.density).toInt()
        // The width is converted to dp before this test. For example, 1080 px at density 3.0 is
        // 360 dp and keeps the menu resource's setting, while 1000 px at density 3.0 is 333 dp and
        // switches both items to if-room.
        if (widthDp < 350) {
            menu.findItem(R.id.action_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menu.findItem(R.id.action_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        // Runs only now that optionsMenu is set, so the new menu gets the current state's
        // visibility, undo and redo icons and title at once.
        computeMenuVisibility()
    }

    fun applyBrightnessValue(value: Int) {
        viewModel.brightnessValue = value
        // brightnessValue is stored before this check. A call made while an apply is running
        // therefore only updates the value and starts no second coroutine.
        if (viewModel.applyingBrightnessValue) return
        lifecycleScope.launch { applyIntensity() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // prepareView runs before the binding exists.
        prepareView()
        binding = MainFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    fun setPickButtonTopMargin(maxSize: Int) {
        val layoutParams = binding!!.butPickAPhoto.layoutParams as ConstraintLayout.LayoutParams
        // The button's top margin is half of maxSize minus 104 dp converted by ViewUtils.dpToPx.
        // For example, a maxSize of 1920 gives 960 minus that converted amount.
        layoutParams.topMargin = (maxSize / 2f).toInt() - ViewUtils.dpToPx(mainActivity, 104)
        binding!!.butPickAPhoto.layoutParams = layoutParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any method that reads binding with !! throws until the view is created
        // again.
        optionsMenu = null
        binding = null
    }

    fun composePicture() {
        // The shown picture is rebuilt inside RenderView.drawLock, so it cannot interleave with
        // other code holding that lock.
        synchronized(RenderView.drawLock) {
            // Does nothing when no image holder is loaded.
            mainActivity.vm.imageHolder?.compose(null)
        }
    }

    /**
     * Refresh the action bar title based on the current state.
     */
    fun updateTitle() {
        // In state 2 the ruler is checked before the stroke editor, so the intensity title wins if
        // both panels are enabled.
        when (viewModel.state.value) {
            4 -> {
                if (binding!!.strokeWidthContainer.isEnabled) {
                    mainActivity.title = getString(R.string.title_stroke)
                } else {
                    mainActivity.title = ""
                }
            }
            2 -> {
                if (binding!!.ruler.isEnabled) {
                    mainActivity.title = getString(R.string.title_intensity)
                } else if (binding!!.strokeWidthContainer.isEnabled) {
                    mainActivity.title = getString(R.string.title_stroke)
                } else {
                    mainActivity.title = ""
                }
            }
            3 -> {
                mainActivity.title = getString(R.string.title_preview)
            }
            else -> {
                // With no other state, the current project's name is the title if there is one, and
                // the app name otherwise.
                mainActivity.vm.currentProject?.let {
                    mainActivity.title = it.title
                } ?: run {
                    mainActivity.title = getString(R.string.app_name)
                }
            }
        }
    }

    fun updateMenuIcons() {
        // Icons are refreshed only while a menu exists.
        val menu = optionsMenu ?: return
        val canUndo = mainActivity.vm.undoStack.size > 0
        val canRedo = mainActivity.vm.redoStack.size > 0

        // Undo
        val undoItem = menu.findItem(R.id.action_undo)
        if (canUndo) {
            undoItem.isEnabled = true
            undoItem.icon?.alpha = 255
        } else {
            undoItem.isEnabled = false
            // Alpha 64 out of 255 draws the disabled icon at about a quarter opacity, and 255
            // restores full opacity.
            undoItem.icon?.alpha = 64
        }

        // Redo
        val redoItem = menu.findItem(R.id.action_redo)
        if (canRedo) {
            redoItem.isEnabled = true
            redoItem.icon?.alpha = 255
        } else {
            redoItem.isEnabled = false
            redoItem.icon?.alpha = 64
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // While the activity reports a busy operation, every menu action is swallowed with a toast
        // and reported as handled.
        if (mainActivity.isBusy()) {
            ToastUtils.show(
                56, mainActivity,
                Toast.makeText(
                    mainActivity,
                    mainActivity.getString(R.string.wait_for_operation),
                    Toast.LENGTH_SHORT
                ), Gravity.TOP, 0
            )
            return true
        }
        when (item.itemId) {
            android.R.id.home -> {
                // Any exception here, including a null result from findViewById, is printed, and
                // the item still counts as handled.
                try {
                    // Get the DrawerLayout by its ID
                    val drawer = mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
                    drawer.openDrawer(Gravity.LEFT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            R.id.action_cancel -> {
                // Outside state 3 a confirmation dialog runs MainFragmentAction code 1. In state 3
                // the preview bitmap is reset to its source, history is cleared, the picture is
                // recomposed and the state returns to 1. That branch uses cachedPreview with !!,
                // so it needs a loaded preview.
                if (viewModel.state.value != 3) {
                    ViewUtils.showConfirmDialog(
                        mainActivity,
                        null,
                        R.string.replace_image_message,
                        0,
                        0,
                        MainFragmentAction(this, 1),
                        null,
                        221
                    )
                } else {
                    closeRuler()
                    ImageViewModel.cachedPreview!!.setBitmap(ImageViewModel.cachedPreview!!.source)
                    mainActivity.clearHistory()
                    composePicture()
                    viewModel.setState(1)
                }
            }

            R.id.action_intensity -> {
                // Records the intensity when the ruler opens. closeRuler compares against this
                // value and adds a history entry only when it changed.
                viewModel.savedIntensity = ImageViewModel.intensity
                // The ruler spans 0 to 100 in steps of 1 and starts at the current intensity. Its
                // value changes go to FragmentActionHandler code 4.
                configureRuler(100, viewModel.savedIntensity, FragmentActionHandler(this, 4))
                computeMenuVisibility()
                refreshButtons()
            }
            R.id.action_ok -> {
                finishEditing()
            }
            R.id.action_redo -> {
                // The newest entry is taken from the end of the redo stack, applied, and pushed
                // onto the undo stack, so redo works last-in, first-out. Undo below mirrors this
                // with the stacks swapped.
                if (mainActivity.vm.redoStack.isNotEmpty()) {
                    val historyEntry = mainActivity.vm.redoStack.removeAt(mainActivity.vm.redoStack.size - 1)
                    historyEntry.redo()
                    mainActivity.vm.undoStack.add(historyEntry)
                }
                updateMenuIcons()
            }
            R.id.action_stroke_editor -> {
                toggleStrokeEditor(!binding!!.strokeWidthContainer.isEnabled)
            }
            R.id.action_undo -> {
                if (mainActivity.vm.undoStack.isNotEmpty()) {
                    val historyEntry = mainActivity.vm.undoStack.removeAt(mainActivity.vm.undoStack.size - 1)
                    historyEntry.undo()
                    mainActivity.vm.redoStack.add(historyEntry)
                }
                updateMenuIcons()
            }
        }
        // Every item, known or not, is reported as handled.
        return true
    }

    override fun onResume() {
        super.onResume()
        // At most one of these three branches runs per resume, tested in this order. The
        // first-launch redirect therefore delays a shared image or a restore until a later resume.
        if (!mainActivity.firstLaunch) {
            // The pending exported image is shown once; coming back here does not redirect again.
            mainActivity.firstLaunch = true
            navigateToDestination(R.id.welcome_fragment)
        } else if (mainActivity.sharedImagePending) {
            mainActivity.sharedImagePending = false
            // Also clears restoreNeeded, so a shared image replaces any pending session restore.
            mainActivity.restoreNeeded = false
            mainActivity.sharedImagePath?.let { confirmAndLoadImage(it) }
        } else if (mainActivity.restoreNeeded) {
            mainActivity.restoreNeeded = false
            // The restore runs in lifecycleScope after the editing state is reset with the project
            // kept.
            ViewUtils.hide(binding!!.butPickAPhoto)
            // Passes false, so the project directory and currentProject are kept for the restore.
            resetEditState(false)
            lifecycleScope.launch { restoreSession(this@MainFragment) }
        }
        // Runs on every resume, whichever branch ran above.
        if (mainActivity.nativeAdHolder != null) {
            mainActivity.loadInterstitialAd()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One listener with code 2 is shared by the pick button and all five bottom buttons.
        val clickListener = ButtonClickListener(this, 2)

        val binding = binding!!
        binding.butPickAPhoto.setOnClickListener(clickListener)
        val configuration = mainActivity.resources.configuration
        // The margin is computed from the screen size along the current long axis: the width in
        // landscape and the height in portrait.
        val newMaxSize = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.screenWidth
        } else {
            MainActivity.screenHeight
        }
        setPickButtonTopMargin(newMaxSize)

        binding.butMove.setOnClickListener(clickListener)
        binding.butAutoBrightness.setOnClickListener(clickListener)
        binding.butManualBrightness.setOnClickListener(clickListener)
        binding.butRubber.setOnClickListener(clickListener)
        binding.butExport.setOnClickListener(clickListener)

        // ── Stroke editor controls ───────────────────────────────────
        binding.strokeWidthSeekBar.max = 200
        // Progress holds the square root of strokeWidth times 100. So strokeWidth 1.0 gives 100, and the
        // seek bar maximum of 200 matches 4.0.
        binding.strokeWidthSeekBar.progress = (sqrt(ImageViewModel.strokeWidth.toDouble()).toFloat() * 100f).toInt()
        // Progress holds strokeFeather times 100, so 0.5 gives 50.
        binding.featherSeekBar.progress = (ImageViewModel.strokeFeather * 100f).toInt()
        binding.strokeCheckBox.isChecked = mainActivity.vm.showStrokeCircle
        binding.strokeCheckBox.setOnClickListener(ButtonClickListener(this, 0))
        val brightnessListener = BrightnessSeekListener(this)
        binding.strokeWidthSeekBar.setOnSeekBarChangeListener(brightnessListener)
        binding.featherSeekBar.setOnSeekBarChangeListener(brightnessListener)
        val strokeButtonsListener = ButtonClickListener(this, 1)
        binding.strokeDoneButton.setOnClickListener(strokeButtonsListener)
        binding.strokeCloseButton.setOnClickListener(strokeButtonsListener)
        // Both panels start closed. Their isEnabled flags are what back handling, titles, menu
        // visibility and configuration changes read to tell whether a panel is open.
        binding.strokeWidthContainer.isEnabled = false
        binding.ruler.isEnabled = false

        // Registered with viewLifecycleOwner, so the observer stops when the view is destroyed and
        // is added again when it is recreated.
        viewModel.state.observe(viewLifecycleOwner, ObserverAdapter(FragmentActionHandler(this, 2), 1))

        // Load an image path handed over while this screen was away
        mainActivity.vm.imagePath?.let {
            // The path is cleared before loading, so a later onViewCreated does not load the same
            // image a second time.
            mainActivity.vm.imagePath = null
            loadImageByPath(it)
        }
    }

    /** Handles the back button: closes open panels first, then leaves the editor. */
    override fun onBackPressed() {

        val binding = binding!!

        // Order matters: the stroke editor closes first, then the ruler, and only with both closed
        // does back act on the editor state.
        if (binding.strokeWidthContainer.isEnabled) {
            toggleStrokeEditor(false)
        } else if (binding.ruler.isEnabled) {
            closeRuler()
            computeMenuVisibility()
            refreshButtons()
        } else {
            // Outside states 2 and 4, the exit dialog appears only when there is no image and no
            // unsaved change. Otherwise the image picking flow runs. States 2 and 4 finish the
            // edit instead.
            if (viewModel.state.value != 2 && viewModel.state.value != 4) {
                if (!ImageViewModel.unsavedChanges && ImageViewModel.cachedPreview == null) {
                    val dialog = ExitWithAdDialog()
                    dialog.title = getString(R.string.exit_editor)
                    dialog.message = getString(R.string.exit_editor_confirmation)
                    dialog.buttonText = getString(R.string.discard_and_exit)
                    dialog.onConfirm = MainFragmentAction(this, 0)
                    dialog.show(
                        mainActivity.supportFragmentManager,
                        "ExitWithAdDialog"
                    )
                    return
                }
                promptPickImage()
                return
            }
            finishEditing()
        }
    }

    override fun onItemSelected(item: MenuItem) {
        // Uses the same busy guard as onOptionsItemSelected, so drawer items do nothing while an
        // operation runs.
        if (mainActivity.isBusy()) {
            ToastUtils.show(
                56, mainActivity,
                Toast.makeText(
                    mainActivity,
                    mainActivity.getString(R.string.wait_for_operation),
                    Toast.LENGTH_SHORT
                ), Gravity.TOP, 0
            )
            return
        }
        when (item.itemId) {
            R.id.gallery_fragment -> navigateToDestination(R.id.gallery_fragment)
            R.id.projects_fragment -> navigateToDestination(R.id.projects_fragment)
            R.id.nav_export -> exportCurrentImage()
            R.id.nav_help -> navigateToDestination(R.id.help_fragment)
            R.id.nav_new_image -> promptPickImage()
            // saveProject receives MainFragmentAction code 2 as its follow-up action.
            R.id.nav_save_project -> mainActivity.saveProject(MainFragmentAction(this, 2))
            R.id.nav_rename_project -> mainActivity.askProjectName(FragmentActionHandler(this, 1))
            R.id.nav_screen_rotation -> {
                val dialog = ChoiceDialogFragment().apply {
                    // The buttonValues array is read in groups of three per option: item id, label
                    // string, icon.
                    buttonValues[0] = R.id.first_option_rotation
                    buttonValues[1] = R.string.enabled
                    buttonValues[2] = R.drawable.ic_rotation_on
                    buttonValues[3] = R.id.second_option_rotation
                    buttonValues[4] = R.string.disabled
                    buttonValues[5] = R.drawable.ic_rotation_off
                    // The first option is preselected when lockOrientation is true, and the second
                    // when it is false. The swipe dialog below does the same with lockSwipe.
                    selectedId =
                        if (!ImageViewModel.lockOrientation) R.id.second_option_rotation else R.id.first_option_rotation
                    listener = FragmentActionHandler(this@MainFragment, 6)
                }
                dialog.show(
                    mainActivity.supportFragmentManager,
                    "ScreenRotationDialog"
                )
            }
            R.id.nav_swipe -> {
                val dialog = ChoiceDialogFragment().apply {
                    buttonValues[0] = R.id.first_option_swipe
                    buttonValues[1] = R.string.enabled
                    buttonValues[2] = R.drawable.ic_swipe_on
                    buttonValues[3] = R.id.second_option_swipe
                    buttonValues[4] = R.string.disabled
                    buttonValues[5] = R.drawable.ic_swipe_off
                    selectedId =
                        if (!ImageViewModel.lockSwipe) R.id.second_option_swipe else R.id.first_option_swipe
                    listener = FragmentActionHandler(this@MainFragment, 7)
                }
                dialog.show(mainActivity.supportFragmentManager, "SwipeDialog")
            }
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
        // The rationale dialog appears only when the system says one should be shown for the
        // permission the denied request asked for.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                mainActivity,
                mainActivity.permissionRequester.permission
            )
        ) {
            // The original request code travels with PermissionRequestAction, so accepting the
            // rationale can retry the same request.
            ViewUtils.showConfirmDialog(
                mainActivity,
                R.string.allow_files_access,
                R.string.life_saver,
                R.string.accept,
                R.string.cancel,
                PermissionRequestAction(this, requestCode, 1),
                null,
                208
            )
        }
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Code 10 replays a deferred export from the pending fields. Code 20 retries gallery
        // navigation, which checks the permission again. Any other code is ignored.
        when (requestCode) {
            10 -> exportImage(
                pendingName!!, pendingFormat!!,
                pendingWidth, pendingHeight, pendingCallback
            )
            20 -> navigateToDestination(R.id.gallery_fragment)
        }
    }

    suspend fun applyBrushEdits(fromBackground: Boolean) {
        // The three steps run one after another on Dispatchers.Default. Each step reads
        // imageHolder again, so a step is skipped if the field is null by then.
        mainActivity.vm.imageHolder?.let {
            // Each step runs on Dispatchers.Default with the coroutine suspended until it ends, so
            // the steps keep their order: set mask, fill the mask, then fill the base.
            withContext(Dispatchers.Default, SetMaskStep(it, null) as suspend CoroutineScope.() -> Unit)
        }
        mainActivity.vm.imageHolder?.let {
            withContext(Dispatchers.Default, FillBlackMaskStep(it, null) as suspend CoroutineScope.() -> Unit)
        }
        mainActivity.vm.imageHolder?.let {
            withContext(Dispatchers.Default, FillBlackBaseStep(it, null) as suspend CoroutineScope.() -> Unit)
        }
        // After the steps, history is cleared and both tool modes return to their defaults before
        // the state goes to 1.
        mainActivity.clearHistory()
        toolSubMode = 1
        toolMode = 2
        if (fromBackground) {
            // postValue can be called off the main thread and delivers the value later on the main
            // thread. A call from the main thread uses setState instead.
            viewModel.state.postValue(1)
        } else {
            viewModel.setState(1)
        }
    }

    fun setBrightnessLevel(value: Int) {
        viewModel.level = value
        // Follows the same pattern as applyBrightnessValue: level is stored first, and no new
        // coroutine starts while applyingLevel is true.
        if (viewModel.applyingLevel) return
        lifecycleScope.launch { applyAutoLevel(this@MainFragment) }
    }

    fun exportImage(
        name: String,
        format: String,
        width: Int,
        height: Int,
        callback: ((Uri?) -> Unit)?
    ) {
        // Request code 10 ties this check to onPermissionGranted. API 33 (TIRAMISU) and newer ask
        // for READ_MEDIA_IMAGES, and older versions ask for WRITE_EXTERNAL_STORAGE.
        if (mainActivity.checkOrRequestPermission(
                10,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Manifest.permission.READ_MEDIA_IMAGES
                else
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // The wait screen is shown before the save coroutine starts. The callback is handed on
            // to saveImage together with the chosen size, format and name.
            MainActivity.showPleaseWaitScreen(mainActivity)
            lifecycleScope.launch {
                saveImage(
                    this@MainFragment,
                    callback,
                    width,
                    height,
                    format,
                    name
                )
            }
        } else {
            // The arguments are kept until the permission result arrives. They are overwritten by
            // the next deferred export and are not cleared here.
            pendingName = name
            pendingFormat = format
            pendingWidth = width
            pendingHeight = height
            pendingCallback = callback
        }
    }

    fun navigateToDestination(destinationId: Int) {
        try {
            // Each known destination maps to one navigation action, and any other id does nothing.
            // Failures such as a missing NavController or an action not valid from the current
            // destination are printed instead of thrown.
            val navController = findNavController()
            when (destinationId) {
                R.id.welcome_fragment -> {
                    navController.navigate(R.id.action_main_to_welcome, Bundle(), null)
                }
                R.id.help_fragment -> {
                    optionsMenu?.let { menu ->
                        menu.findItem(R.id.action_undo).icon?.alpha = 255
                        menu.findItem(R.id.action_redo).icon?.alpha = 255
                    }
                    navController.navigate(R.id.action_main_to_help, Bundle(), null)
                }
                R.id.settings_fragment -> {
                    navController.navigate(R.id.action_main_to_settings, Bundle(), null)
                }
                R.id.gallery_fragment -> {
                    // Request code 20 pairs with onPermissionGranted. When the permission is not
                    // yet held, nothing navigates now, and a later grant navigates again.
                    if (mainActivity.checkOrRequestPermission(
                            20,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                Manifest.permission.READ_MEDIA_IMAGES
                            else
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        navController.navigate(R.id.action_main_to_gallery, Bundle(), null)
                    }
                }
                R.id.projects_fragment -> {
                    navController.navigate(R.id.action_main_to_projects, Bundle(), null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeRuler() {
        val binding = binding!!
        // Does nothing unless the ruler is visible, so calling it again after it has closed adds
        // no second history entry.
        if (binding.ruler.visibility == View.VISIBLE) {
            binding.ruler.isEnabled = false
            ViewUtils.fadeOut(binding.ruler)
            // Save to history if the value changed while editing
            val state = viewModel.state.value
            // The entry stores the intensity seen on close together with the value saved when the
            // ruler opened.
            if (state == 2 &&
                ImageViewModel.intensity != viewModel.savedIntensity
            ) {
                // For example, a ruler opened at 40 and closed at 55 adds IntensityEntry(55, 40).
                // addToHistory may return null, in which case nothing is committed.
                mainActivity.addToHistory(
                    IntensityEntry(
                        mainActivity,
                        ImageViewModel.intensity, viewModel.savedIntensity
                    )
                )?.commit()
            }
        }
    }

    fun invalidateRenderView() {
        binding!!.renderView.invalidate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Same orientation rule as onViewCreated, applied with the new configuration.
        val newMaxSize = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MainActivity.screenWidth
        } else {
            MainActivity.screenHeight
        }
        setPickButtonTopMargin(newMaxSize)
        val binding = binding!!
        if (binding.ruler.isEnabled) {
            // The cached ticks are dropped so the ruler redraws for the new size. State 2 shows
            // the intensity, and every other state shows sampleLevel.
            binding.ruler.tickCache = null
            binding.ruler.invalidate()
            val displayValue = if (viewModel.state.value == 2)
                ImageViewModel.intensity else ImageViewModel.sampleLevel
            // For example, in state 2 with intensity 55, the ruler is shown at 55 after rotation.
            binding.ruler.setCurrentValue(displayValue)
        }
    }

    fun confirmAndLoadImage(path: String) {
        // The path is bound into this action. With no unsaved changes it runs at once.
        val callback = NavigationAction(this, 0, path)
        if (ImageViewModel.unsavedChanges) {
            // With unsaved changes, both of the dialog's action arguments lead to the same
            // callback, the first one wrapped in MainFragmentNavigateAction.
            ViewUtils.showConfirmDialog(
                mainActivity,
                R.string.eraser_exists_title,
                R.string.eraser_exists_message,
                0,
                0,
                MainFragmentNavigateAction(this, callback, 1),
                callback,
                156
            )
        } else {
            callback.invoke()
        }
    }

    fun loadImageByPath(imagePath: String) {
        // The flag and the wait screen are set before either branch, so a fast cached load still
        // passes through them.
        imageLoading = true
        MainActivity.showPleaseWaitScreen(mainActivity)
        val imageViewModel = mainActivity.vm
        val onResult = FragmentActionHandler(this, 0)
        val cachedPreview = ImageViewModel.cachedPreview
        // When the cached preview already holds this path, the image is not loaded again, and the
        // handler is called synchronously with true.
        if (cachedPreview != null && cachedPreview.path == imagePath) {
            onResult.invoke(true)
        } else {
            // Launched in the view model's scope on the main dispatcher, so the load is not
            // cancelled when this fragment's view is destroyed.
            imageViewModel.viewModelScope.launch(Dispatchers.Main) { loadImage(onResult, imageViewModel, imagePath) }
        }
    }

    fun finishEditing() {
        // Outside state 3, an open ruler is closed, and otherwise the brush edits are applied.
        // State 3 accepts the preview: it marks edits applied and unsaved, then returns to state
        // 1.
        if (viewModel.state.value != 3) {
            if (binding!!.ruler.isEnabled) {
                closeRuler()
                computeMenuVisibility()
                refreshButtons()
            } else {
                // Launched in lifecycleScope, so the task is cancelled if the fragment's lifecycle
                // ends before it finishes.
                lifecycleScope.launch { applyBrushEditsTask(this@MainFragment) }
            }
        } else {
            mainActivity.clearHistory()
            closeRuler()
            ImageViewModel.modified = true
            ImageViewModel.unsavedChanges = true
            viewModel.setState(1)
        }
    }

    fun resetEditState(clearProject: Boolean) {
        // Bitmaps are recycled before their references are dropped. Any other holder of these
        // bitmaps can no longer draw them after this.
        mainActivity.vm.imageHolder?.let {
            it.bitmap.recycle()
            it.savedBase?.recycle()
            it.alphaBitmap?.recycle()
            it.savedBase = null
            it.alphaBitmap = null
        }
        mainActivity.vm.imageHolder = null
        mainActivity.vm.cropRect.setEmpty()
        mainActivity.vm.tempRect.setEmpty()
        mainActivity.clearHistory()
        mainActivity.vm.imagePath = null
        ImageViewModel.modified = false
        ImageViewModel.unsavedChanges = false
        // Recycles the preview's bitmap, source and mask before the preview reference is cleared.
        if (ImageViewModel.cachedPreview != null) {
            ImageViewModel.cachedPreview!!.bitmap.recycle()
            ImageViewModel.cachedPreview!!.source.recycle()
            ImageViewModel.cachedPreview!!.mask.recycle()
        }
        ImageViewModel.cachedPreview = null
        // The same defaults as applyBrushEdits, so hasCustomSettings reports false after a reset.
        toolSubMode = 1
        toolMode = 2
        // Only a true argument also drops the current project and deletes its
        // directory.
        if (clearProject) {
            mainActivity.vm.currentProject = null
            MediaUtils.deleteRecursively(
                MediaUtils.getCurrentProjectDir(mainActivity)
            )
        }
    }

    /**
     * Sizes the preview ball from the brush size and zoom. For example, brushSize 4, strokeFeather 0.5
     * and scaleFactor 1 give factor 2 and scaledFactor 1, so ballSize is ceil((2 + 1) * 1 * 2) = 6.
     */
    fun updatePreviewBallSize() {
        val brushSize = mainActivity.computeBrushSize()
        val feather = ImageViewModel.strokeFeather
        var factor = brushSize / 2f
        // Clamps factor to the range 1 to 64 before it is scaled by feather.
        if (factor > 64f) factor = 64f
        // For example, brushSize 1 gives factor 0.5, which is raised to 1, so feather 0.5 gives
        // scaledFactor 0.5.
        val scaledFactor = (if (factor < 1f) 1f else factor) * feather
        // The first term uses the unclamped half brush size. For example, brushSize 200 with
        // feather 1 and zoom 1 gives ceil((100 + 64) * 2) = 328.
        val ballSize = ceil((mainActivity.computeBrushSize() / 2f + scaledFactor) * mainActivity.vm.zoom * 2).toInt()
        // The view is 4 dp (converted by ViewUtils.dpToPx) larger than the ball.
        val viewSize = ViewUtils.dpToPx(mainActivity, 4) + ballSize
        val binding = binding!!
        val layoutParams = binding.previewBall.layoutParams
        layoutParams.width = viewSize
        layoutParams.height = viewSize
        binding.previewBall.layoutParams = layoutParams
        binding.previewBall.setPathThickness(brushSize)
    }

    fun exportCurrentImage() {
        if (ImageViewModel.cachedPreview != null) {
            mainActivity.requestNativeAd()
            val dialog = ExportDialogFragment()
            // For example, "image/webp" and "image/png" both give png, while "image/jpeg" or any
            // other type gives jpg.
            dialog.fileExtension = if (ImageViewModel.cachedPreview!!.mimeType.endsWith("png") ||
                ImageViewModel.cachedPreview!!.mimeType.endsWith("webp")
            ) "png" else "jpg"
            // Null when no project is open.
            dialog.defaultName = mainActivity.vm.currentProject?.title
            // The edited size is offered, and anything up to the photo's full size is accepted.
            dialog.defaultWidth = ImageViewModel.cachedPreview!!.bitmap.width
            dialog.defaultHeight = ImageViewModel.cachedPreview!!.bitmap.height
            dialog.widthLimit = ImageViewModel.cachedPreview!!.fullWidth
            dialog.heightLimit = ImageViewModel.cachedPreview!!.fullHeight
            // The dialog cannot be dismissed by tapping outside it or pressing back. Its result
            // goes to ExportResultHandler code 0.
            dialog.isCancelable = false
            dialog.exportListener = ExportResultHandler(this, 0)
            ViewUtils.showDialog(mainActivity, dialog, "ExportDialog")
        } else {
            ToastUtils.show(
                56, mainActivity,
                Toast.makeText(mainActivity, mainActivity.getString(R.string.no_image), Toast.LENGTH_SHORT),
                Gravity.TOP, 0
            )
        }
    }

    fun toggleStrokeEditor(active: Boolean) {
        val binding = binding!!
        if (active) {
            ViewUtils.fadeIn(binding.strokeWidthContainer)
            // isEnabled marks the editor as open for back handling, titles and menu visibility.
            binding.strokeWidthContainer.isEnabled = true
            // Keeps the current width and feather, which Close puts back.
            savedStrokeWidth = ImageViewModel.strokeWidth
            savedStrokeFeather = ImageViewModel.strokeFeather
            // Uses the same encodings as onViewCreated, so reopening the editor shows the current
            // strokeWidth and strokeFeather (after a Close, not the values it threw away).
            binding.strokeWidthSeekBar.progress = (sqrt(savedStrokeWidth.toDouble()).toFloat() * 100).toInt()
            binding.featherSeekBar.progress = (savedStrokeFeather * 100f).toInt()
            binding.strokeCheckBox.isChecked = mainActivity.vm.showStrokeCircle
        } else {
            ViewUtils.fadeOut(binding.strokeWidthContainer)
            binding.strokeWidthContainer.isEnabled = false
        }
        if (active) {
            ViewUtils.fadeIn(binding.previewBall)
            binding.previewBall.setScaleFactor(mainActivity.vm.zoom)
            val brushSize = mainActivity.computeBrushSize()
            binding.previewBall.setPathThickness(brushSize)
            // While the editor is open, zoom changes reach MainFragmentAction code 3.
            binding.renderView.setOnScaleFactorUpdated(MainFragmentAction(this, 3))
            updatePreviewBallSize()
        } else if (binding.previewBall.visibility == View.VISIBLE) {
            ViewUtils.fadeOut(binding.previewBall)
            binding.renderView.setOnScaleFactorUpdated(null)
        }
        // In state 2 this hides every menu item while the editor is enabled and shows them all
        // again once it closes.
        computeMenuVisibility()
    }

    fun promptPickImage() {
        // Three outcomes: with no image, the pick button fades in. With unsaved changes, a dialog
        // asks first and offers MainFragmentAction codes 5 and 6. Otherwise the image closes at
        // once.
        if (ImageViewModel.cachedPreview == null) {
            // No image loaded — show the picker button
            ViewUtils.fadeIn(binding!!.butPickAPhoto)
            return
        }
        if (ImageViewModel.unsavedChanges) {
            ViewUtils.showConfirmDialog(
                mainActivity,
                null,
                R.string.eraser_exists_message,
                0,
                0,
                MainFragmentAction(this, 5),
                MainFragmentAction(this, 6),
                157
            )
        } else {
            closeImage()
        }
    }

    fun configureRuler(
        maxValue: Int,
        defaultValue: Int,
        listener: ((Int) -> Unit)?
    ) {
        val binding = binding!!
        binding.ruler.isEnabled = true
        ViewUtils.fadeIn(binding.ruler)

        val start = 0f
        val end = maxValue.toFloat()
        val step = 1f
        val ruler = binding.ruler

        // Smallest power of ten that turns start, end and step into whole numbers
        var startFactor = 1f
        var scaled = start * 1f
        while (scaled - scaled.toInt() != 0.0f) {
            startFactor *= 10f
            scaled = start * startFactor
        }
        ruler.precisionFactor = startFactor
        var endFactor = 1f
        scaled = end * 1f
        while (scaled - scaled.toInt() != 0.0f) {
            endFactor *= 10f
            scaled = end * endFactor
        }
        if (endFactor > ruler.precisionFactor) {
            ruler.precisionFactor = endFactor
        }
        var stepFactor = 1f
        scaled = step
        while (scaled - scaled.toInt() != 0.0f) {
            stepFactor *= 10f
            scaled = step * stepFactor
        }
        if (stepFactor > ruler.precisionFactor) {
            ruler.precisionFactor = stepFactor
        }

        // decimals counts the powers of ten that fit into precisionFactor: a factor of 1 gives 0
        // decimals and a factor of 100 gives 2.
        ruler.decimals = 0
        var power = 10f
        while (ruler.precisionFactor / power >= 1f) {
            ruler.decimals++
            power *= 10f
        }
        // Bounds and step are stored as scaled integers. With precisionFactor 1 and maxValue 100
        // they are 0, 100 and 1.
        ruler.minValue = (start * ruler.precisionFactor).toInt()
        ruler.maxValue = (end * ruler.precisionFactor).toInt()
        ruler.stepValue = (step * ruler.precisionFactor).toInt()
        ruler.setup()
        binding.ruler.setOnVisibleValueChanged(listener)
        binding.ruler.setCurrentValue(defaultValue)
        // Redraws after the ruler's pending layout pass. The safe access skips the redraw if the
        // view was destroyed in the meantime.
        binding.ruler.post { this.binding?.ruler?.invalidate() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, so the same BrightnessViewModel instance is returned for as
        // long as this fragment's ViewModel store is kept.
        viewModel = ViewModelProvider(this).get(BrightnessViewModel::class.java)
    }

    fun closeImage() {
        // Returns if the view is already destroyed. closeImage passes true to resetEditState, so
        // the project directory is deleted.
        val binding = binding ?: return
        ViewUtils.hide(binding.renderView)
        ViewUtils.hide(binding.bottomButtons)
        resetEditState(true)
        // State 0 sends refreshButtons and computeMenuVisibility to their fallback branches:
        // render view and bottom bar hidden, all menu items hidden.
        viewModel.setState(0)
    }

    fun computeMenuVisibility() {

        when (viewModel.state.value) {
            // In state 2, an open ruler leaves only OK visible, an open stroke editor hides every
            // item, and with neither open all items show. State 4 shows everything but intensity.
            2 -> {
                val binding = binding!!
                if (binding.ruler.isEnabled) {
                    optionsMenu?.forEach { item -> item.isVisible = false }
                    optionsMenu?.findItem(R.id.action_ok)?.isVisible = true
                } else if (binding.strokeWidthContainer.isEnabled) {
                    optionsMenu?.forEach { item -> item.isVisible = false }
                } else {
                    optionsMenu?.forEach { item -> item.isVisible = true }
                }
            }
            3 -> {
                optionsMenu?.forEach { item -> item.isVisible = false }
                optionsMenu?.findItem(R.id.action_ok)?.isVisible = true
                optionsMenu?.findItem(R.id.action_cancel)?.isVisible = true
            }
            4 -> {
                optionsMenu?.forEach { item -> item.isVisible = true }
                optionsMenu?.findItem(R.id.action_intensity)?.isVisible = false
            }
            else -> {
                optionsMenu?.forEach { item -> item.isVisible = false }
            }
        }
        // Icons and title are refreshed only once a menu exists, so a call before
        // onCreateOptionsMenu leaves the title unchanged.
        if (optionsMenu != null) {
            updateMenuIcons()
            updateTitle()
        }

    }

    fun refreshButtons() {
        val state = viewModel.state.value
        val binding = binding!!
        when (state) {
            2 -> {
                // States 2, 3 and 4 set one background color, and state 1 and the fallback set
                // another. The bottom bar takes whichever color is in use.
                mainActivity.backgroundColor = 0xFF5A5A54.toInt()
                binding.bottomButtons.setBackgroundColor(mainActivity.backgroundColor)
                ViewUtils.show(binding.bottomButtons)
                ViewUtils.show(binding.renderView)
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.disable(binding.butExport)
                // Auto brightness is disabled first and is enabled again only by the toolMode 2
                // branch below.
                ViewUtils.disable(binding.butAutoBrightness)
                when (toolMode) {
                    1 -> {
                        ViewUtils.enable(binding.butMove)
                        ViewUtils.enable(binding.butManualBrightness)
                        ViewUtils.disable(binding.butRubber)
                    }

                    2 -> {
                        ViewUtils.disable(binding.butMove)
                        ViewUtils.enable(binding.butAutoBrightness)
                        ViewUtils.enable(binding.butManualBrightness)
                        ViewUtils.enable(binding.butRubber)
                    }

                    else -> {
                        ViewUtils.enable(binding.butMove)
                        ViewUtils.disable(binding.butManualBrightness)
                        ViewUtils.enable(binding.butRubber)
                    }
                }
            }

            3 -> {
                mainActivity.backgroundColor = 0xFF5A5A54.toInt()
                binding.bottomButtons.setBackgroundColor(mainActivity.backgroundColor)
                ViewUtils.show(binding.bottomButtons)
                ViewUtils.show(binding.renderView)
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.disable(binding.butExport)
                ViewUtils.disable(binding.butMove)
                ViewUtils.disable(binding.butAutoBrightness)
                ViewUtils.disable(binding.butManualBrightness)
                ViewUtils.disable(binding.butRubber)
            }

            4 -> {
                mainActivity.backgroundColor = 0xFF5A5A54.toInt()
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.show(binding.renderView)
                binding.bottomButtons.setBackgroundColor(mainActivity.backgroundColor)
                ViewUtils.show(binding.bottomButtons)
                val subModeZero = toolSubMode == 0
                if (subModeZero) ViewUtils.enable(binding.butMove)
                else ViewUtils.disable(binding.butMove)
                if (!subModeZero) ViewUtils.enable(binding.butRubber)
                else ViewUtils.disable(binding.butRubber)
                ViewUtils.disable(binding.butAutoBrightness)
                ViewUtils.disable(binding.butManualBrightness)
                ViewUtils.disable(binding.butExport)
            }

            1 -> {
                mainActivity.backgroundColor = 0xFF545959.toInt()
                ViewUtils.show(binding.renderView)
                binding.bottomButtons.setBackgroundColor(mainActivity.backgroundColor)
                ViewUtils.hide(binding.butPickAPhoto)
                ViewUtils.show(binding.bottomButtons)
                ViewUtils.disable(binding.butMove)
                ViewUtils.enable(binding.butAutoBrightness)
                ViewUtils.enable(binding.butManualBrightness)
                ViewUtils.enable(binding.butRubber)
                ViewUtils.enable(binding.butExport)
            }

            else -> {
                mainActivity.backgroundColor = 0xFF545959.toInt()
                ViewUtils.hide(binding.renderView)
                if (imageLoading) {
                    ViewUtils.hide(binding.butPickAPhoto)
                } else {
                    ViewUtils.fadeIn(binding.butPickAPhoto)
                }
                ViewUtils.hide(binding.bottomButtons)
            }
        }
        // Applied after every state branch, so this flag overrides whatever enabled Rubber and
        // Export above.
        if (mainActivity.disableRubber) {
            ViewUtils.disable(binding.butRubber)
            ViewUtils.disable(binding.butExport)
        }
        // Every call ends with a render view redraw, whatever the state.
        invalidateRenderView()
    }

}
