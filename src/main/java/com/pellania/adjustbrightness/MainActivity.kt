/*
 * Runs the image editor's single activity. onCreate builds the drawer, navigation, please-wait
 * overlay, banner ad, permission requester and review prompt, and imports images shared to the
 * app. Working state lives in filesDir/currProj: saveState puts editor settings into a Bundle,
 * saveSession turns that Bundle into session.txt, saveFramebuffer writes framebuffer.png, and
 * buildProjectInfo copies the folder into a project directory. Jobs that touch currProj (save,
 * autosave, shared-image import and final bitmap recycling) are launched on currProjQueue, which
 * runs them one at a time. Methods that use binding, fadeValueAnimator or permissionRequester need
 * onCreate to have run first.
 */
package com.pellania.adjustbrightness

import ads.NativeAdHandler
import anim.FadeUpdateListener
import android.animation.ValueAnimator
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.viewbinding.ViewBindings
import app.brightness.draw.ReviewFlowListener
import app.brightness.tasks.BaseFragment
import app.photo.FileCopier
import app.photo.ImageViewModel
import app.photo.MediaItem
import app.photo.SearchMenuClickListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import com.pellania.adjustbrightness.databinding.ActivityMainBinding
import com.pellania.adjustbrightness.db.AppDb
import com.pellania.adjustbrightness.views.ProgressCircle
import core.AdEventListener
import core.AutoSaveJob
import core.ImportSharedImagesJob
import core.InterstitialLoadCallback
import core.PermissionDialogAction
import core.PermissionRequester
import core.PermissionResultHandler
import core.ProjectNameCallback
import core.ProjectNameHandler
import core.SaveProjectJob
import core.SearchExpandListener
import core.SearchQueryListener
import core.SharedImageIntents
import data.ProjectEntity
import dialog.InputDialogFragment
import history.HistoryEntry
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import rating.RatingSession
import util.ToastUtils
import util.ViewUtils

/**
 * Also acts as the drawer's item listener, which onCreate installs in place of the default
 * handler; the companion members are static helpers that take the activity as an argument.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    companion object {
        /**
         * Filled in onCreate from the display size. These companion fields are process-wide and
         * hold 0 until the first onCreate runs.
         */
        @JvmField
        var screenWidth = 0

        @JvmField
        var screenHeight = 0

        @JvmField
        var iconSizePx = 0

        /**
         * Starts at 1 and becomes 5 dp in pixels once onCreate runs.
         */
        @JvmField
        var spacingPx = 1

        /**
         * Above API 28 (P) the DISPLAY_NAME column is used; on P and below TITLE is used instead.
         */
        @JvmField
        val displayNameColumn: String = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            MediaStore.MediaColumns.DISPLAY_NAME
        } else MediaStore.MediaColumns.TITLE

        /**
         * Copies only String, Int, Double and Boolean values. Any other JSON value, such as a
         * Long, a nested object or JSONObject.NULL, is skipped without error. Doubles become
         * floats, so a stored 0.1 comes back as a float. A JSONException is rethrown unchecked as
         * a RuntimeException.
         */
        @JvmStatic
        fun jsonToBundle(js: JSONObject): Bundle {
            try {
                val bundle = Bundle()
                val iter = js.keys()
                while (iter.hasNext()) {
                    val key: String = iter.next()
                    when (val value = js.get(key)) {
                        is String -> {
                            bundle.putString(key, value)
                        }
                        is Int -> {
                            bundle.putInt(key, value)
                        }
                        is Double -> { //JSON stores floats as doubles
                            bundle.putFloat(key, value.toFloat())
                        }
                        is Boolean -> {
                            bundle.putBoolean(key, value)
                        }
                    }
                }
                return bundle
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }

        /**
         * Accepts any list, but the loop casts every element first, so a single non-HistoryEntry
         * element throws ClassCastException before anything is cleared and leaves the list
         * untouched.
         */
        fun clearEntries(entries: ArrayList<*>) {
            // Every entry must be a history entry
            for (entry in entries) {
                entry as HistoryEntry
            }
            entries.clear()
        }

        /**
         * First saves the session and framebuffer so currProj holds the current state. It then
         * writes a thumbnail there, copies currProj into projectDir while reporting progress, and
         * returns a new entity with id 0 describing the copy.
         */
        @JvmStatic
        fun buildProjectInfo(act: MainActivity, projName: String, projectDir: File, onProgress: (Int) -> Unit): ProjectEntity {
            act.saveSession()
            act.saveFramebuffer()

            val currFb = act.vm.imageHolder
            if (currFb != null) {
                val currProjDir = File(act.filesDir, "currProj")
                if (!currProjDir.exists()) {
                    currProjDir.mkdir()
                }

                val thumbFile = File(currProjDir, "thumbnail.webp")
                val bmp = currFb.bitmap
                // The thumbnail keeps the image's aspect ratio at a fixed width. If dpToPx gives
                // 100, a 1000×500 image has ratio 2.0 and yields a 100×50 thumbnail.
                val aspectRatio = bmp.width / bmp.height.toFloat()
                val thumbWidth: Int = ViewUtils.dpToPx(act, 50)
                val thumbHeight = (thumbWidth / aspectRatio).toInt()
                val bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888)
                val dest = Rect(0, 0, thumbWidth, thumbHeight)
                val canvas = Canvas(bitmap)
                // The source layer is drawn first and the edited bitmap over it, both scaled into
                // dest with the holder's paint.
                canvas.drawBitmap(currFb.bitmaps.source, null, dest, currFb.paint)
                canvas.drawBitmap(bmp, null, dest, currFb.paint)
                // The .webp name makes saveBitmap write lossy WebP at quality 90.
                saveBitmap(act, thumbFile, null, bitmap)
                bitmap.recycle()
            }

            // Created here as well because the thumbnail block is skipped when there is no image
            // holder, and the copy below still needs the folder.
            val currProjDir = File(act.filesDir, "currProj")
            if (!currProjDir.exists()) {
                currProjDir.mkdir()
            }

            FileCopier().copyWithProgress(currProjDir, projectDir, onProgress)

            val project = ProjectEntity()
            project.id = 0
            project.thumbName = ""
            project.folderName = projectDir.name
            project.title = projName
            project.ranking = 0
            project.parentProjectId = 0
            project.folderLevel = 0
            // Only the lengths of the direct children are summed; subfolder contents are not
            // walked. A null listing leaves the size at 0.
            val files = projectDir.listFiles()
            var size: Long = 0
            if (files != null) {
                for (subFile in files) {
                    size += subFile.length()
                }
            }
            project.size = size

            return project
        }

        /**
         * Encodes bmp into file using a format picked from the extension. When inGallery is set,
         * it also registers the file in MediaStore. Returns the inserted content Uri, or null when
         * inGallery is false or the insert returns null.
         */
        @JvmStatic
        fun saveBitmap(
            act: MainActivity,
            file: File,
            fileName: String?,
            bmp: Bitmap,
            inGallery: Boolean = false,
        ): Uri? {
            val date: Long
            var uri: Uri? = null

            FileOutputStream(file).use { outStream ->
                val name = file.name
                val ext = name.substringAfterLast('.', "")
                // The match is exact and case-sensitive. "png" gives lossless PNG, "webp" gives
                // WebP at quality 90, and anything else, including "PNG" or no extension, gives
                // JPEG at quality 90.
                when {
                    (ext == "png") -> bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                    (ext == "webp") -> bmp.compress(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Bitmap.CompressFormat.WEBP_LOSSY
                        } else {
                            @Suppress("DEPRECATION")
                            Bitmap.CompressFormat.WEBP
                        },
                        90,
                        outStream)
                    else -> bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream)
                }
            }
            if (inGallery) {
                date = Calendar.getInstance().timeInMillis
                val image = ContentValues()
                // fileName may be null and is stored as it is for the title column.
                image.put("title", fileName)
                image.put("description", "AdjustBrightness")
                image.put("datetaken", date)
                image.put("_size", file.length())
                // The bucket id is the hash of the lowercased full path, so the same path always
                // maps to the same id.
                image.put("bucket_id", file.toString().lowercase(Locale.US).hashCode())
                image.put(
                    "bucket_display_name",
                    file.name.lowercase(Locale.US)
                )
                image.put("_data", file.absolutePath)
                val inserted = act.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image)
                if (inserted != null) {
                    @Suppress("DEPRECATION")
                    act.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, inserted))

                    val projection = arrayOf("_id")
                    val cursor: Cursor? = act.contentResolver.query(
                        inserted, projection, null, null, null
                    )
                    // imageId stays -1 when the cursor is null or has no row.
                    var imageId: Long = -1
                    if (cursor?.moveToFirst() == true) {
                        imageId = cursor.getLong(cursor.getColumnIndex("_id"))
                    }
                    cursor?.close()

                    @Suppress("DEPRECATION")
                    val thumb: Bitmap? = MediaStore.Images.Thumbnails.getThumbnail(
                        act.contentResolver,
                        imageId,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null
                    )
                    thumb?.recycle()
                    uri = inserted
                }
            }
            return uri
        }

        /**
         * Shows the overlay with an indeterminate spinner and fades it in over one second. The
         * fade starts from the animator's current value, so a call during a fade-out at alpha 0.4
         * animates from 0.4 to 1 instead of jumping to 0. Making the screen clickable is what
         * makes isBusy report true.
         */
        @JvmStatic
        fun showPleaseWaitScreen(act: MainActivity) {
            act.binding.waitText.text = act.getString(R.string.please_wait)
            act.fadingOut = false
            act.binding.waitScreen.isClickable = true
            ViewUtils.show(act.binding.waitScreen)
            act.binding.waitProgress.setIndeterminate(true)

            val animator = act.fadeValueAnimator
            val fromAlpha: Float = if (animator.isRunning) {
                animator.animatedValue as Float
            } else {
                0.0f
            }
            // The running fade is ended before its range is replaced and the animator restarted.
            animator.end()
            animator.setFloatValues(fromAlpha, 1.0f)
            animator.duration = 1000L
            animator.start()
        }
    }

    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Shared by the show and hide methods and created in onCreate, so neither method may be called
     * before onCreate.
     */
    private lateinit var fadeValueAnimator: ValueAnimator
    /**
     * Set to true by hidePleaseWaitScreen and false by showPleaseWaitScreen; it records which
     * direction the current fade runs.
     */
    var fadingOut = false
    lateinit var binding: ActivityMainBinding
    /**
     * Stays null until initAds creates the banner. Both ad loaders treat null as ads not set up.
     */
    private var adView: AdView? = null
    var interstitialAd: InterstitialAd? = null
    @JvmField
    var nativeAdHolder: NativeAd? = null
    /**
     * Set to true when a request starts, so that overlapping calls do not start a second request.
     */
    var nativeAdLoading = false
    var interstitialLoading = false
    private var lastInterstitialMillis = 0L
    private var lastNativeAdMillis = 0L
    @JvmField
    var pendingAction: (() -> Unit)? = null
    private var pendingFlag = false
    @JvmField
    var firstLaunch = false
    /**
     * Set in onCreate when the activity is re-created after the static preview was lost.
     */
    @JvmField
    var restoreNeeded = false
    @JvmField
    var sharedImagePending: Boolean = false
    @JvmField
    var sharedImagePath: String? = null
    lateinit var permissionRequester: PermissionRequester
    lateinit var vm: ImageViewModel
    @JvmField
    var backgroundColor = -11249319
    private var projectId = -1L
    @JvmField
    var disableRubber = true
    // Saving, autosave and the shared-image import all work in currProj, so they run one after another.
    val currProjQueue = Dispatchers.IO.limitedParallelism(1)

    /**
     * Pushes a new undo entry. A new action invalidates the redo stack, so that stack is cleared
     * first. The undo stack holds at most 5 entries: with 5 present, the oldest entry (index 0) is
     * removed, the new one is appended so the size stays 5, and the removed entry is returned.
     * Otherwise the method returns null.
     */
    fun addToHistory(item: HistoryEntry): HistoryEntry? {
        if (vm.redoStack.size > 0) {
            clearEntries(vm.redoStack)
        }
        var removed: HistoryEntry? = null
        if (vm.undoStack.size >= 5) {
            removed = vm.undoStack.removeAt(0)
        }
        vm.undoStack.add(item)
        return removed
    }

    /**
     * Empties both stacks; like clearEntries, it throws before clearing if a stack holds anything
     * other than HistoryEntry objects.
     */
    fun clearHistory() {
        clearEntries(vm.undoStack)
        clearEntries(vm.redoStack)
    }

    /**
     * Searches the child fragments of the activity's first top-level fragment for a BaseFragment.
     * With visibleOnly set, it returns the first visible one. An empty fragment list, or any
     * exception during the lookup, yields null.
     */
    fun findEditorFragment(visibleOnly: Boolean): BaseFragment? {
        if (supportFragmentManager.fragments.size > 0) {
            try {
                for (frag in supportFragmentManager.fragments[0].childFragmentManager.fragments) {
                    if (visibleOnly) {
                        if (frag.isVisible && frag is BaseFragment) return frag
                    } else if (frag is BaseFragment) return frag
                }
            } catch (e: Exception) {
                // No editor fragment available
            }
        }
        return null
    }

    /**
     * Turns the on-screen brush size into image pixels: iconSizePx divided by zoom, times
     * strokeWidth, and never below 1. With iconSizePx 64, zoom 2 and strokeWidth 0.5 the result is
     * 16; at zoom 100 it would be 0.32 and is raised to 1.
     */
    fun computeBrushSize(): Float {
        return max(iconSizePx / vm.zoom * ImageViewModel.strokeWidth, 1.0f)
    }

    fun navigateUp() {
        Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
    }

    /**
     * Returns true only when perm is already granted. Every other path returns false, and the
     * outcome arrives later through the requester's launcher callbacks.
     */
    fun checkOrRequestPermission(reqCode: Int, perm: String): Boolean {
        val requester = permissionRequester
        val activity = requester.activity
        if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 (R) on, the denial count for each permission is read from preferences
            // once and then cached in denialCounts.
            val denials = requester.denialCounts
            if (!denials.containsKey(perm)) {
                denials[perm] = ViewUtils.getIntPref(activity, perm, 0)
            }
            // Denied twice already: show the explanation dialog instead of asking again
            if (denials[perm]!! >= 2) {
                ViewUtils.showConfirmDialog(
                    requester.activity,
                    null,
                    R.string.permission_denied_message,
                    R.string.go_to_settings,
                    R.string.cancel,
                    PermissionDialogAction(requester),
                    null,
                    209
                )
                return false
            }
        }
        // The code and permission are recorded on the requester before the launch, so they
        // describe this request when the result arrives.
        requester.requestCode = reqCode
        requester.permission = perm
        requester.launcher.launch(perm)
        return false
    }

    /**
     * True only while the overlay is both shown and clickable. hidePleaseWaitScreen drops
     * clickability at the start of its fade-out, so the app counts as idle while the overlay is
     * still fading.
     */
    fun isBusy() = (
        binding.waitScreen.visibility == View.VISIBLE && binding.waitScreen.isClickable
    )

    /**
     * Collects the image Uris from a share intent and, when there are any, imports them on
     * currProjQueue so the import never overlaps a save or an autosave.
     */
    fun handleSharedImages(intent: Intent?) {
        val imageUris = SharedImageIntents.collectImageUris(30, intent)
        if (imageUris.isNotEmpty()) {
            lifecycleScope.launch(currProjQueue, block = ImportSharedImagesJob(this, imageUris, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    fun loadInterstitialAd() {
        // At most one request every 50 minutes
        val minutesPassed = ((System.currentTimeMillis() - lastInterstitialMillis) / 1000.0f / 60.0f).toInt()
        // Minutes are truncated, so 50.9 minutes counts as 50 and does not pass; the first call,
        // with lastInterstitialMillis at 0, always passes. A null adView means ads were never set
        // up, and no request is made.
        if (minutesPassed > 50 && adView != null && !interstitialLoading) {
            // The previous ad is dropped. The loading flag and the timestamp are set before the
            // asynchronous load, so calls made while it runs are turned away.
            interstitialAd = null
            val adRequest = AdRequest.Builder().build()
            interstitialLoading = true
            lastInterstitialMillis = System.currentTimeMillis()
            InterstitialAd.load(this, getString(R.string.inline_ad_id), adRequest, InterstitialLoadCallback(this))
        }
    }

    fun requestNativeAd() {
        // At most one request every 50 minutes
        val minutesPassed = ((System.currentTimeMillis() - lastNativeAdMillis) / 1000.0f / 60.0f).toInt()
        // The same truncated-minute rule applies here, measured from lastNativeAdMillis.
        if (minutesPassed > 50) {
            // The loading flag and timestamp are set before the asynchronous load, so repeated
            // onResume calls do not start overlapping requests.
            if (!nativeAdLoading && adView != null) {
                nativeAdLoading = true
                lastNativeAdMillis = System.currentTimeMillis()
                val adLoader = AdLoader.Builder(this, getString(R.string.native_ad_id))
                    .forNativeAd(NativeAdHandler(this))
                    .withAdListener(AdEventListener(this, 0))
                    .build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * Saving needs a cached preview; without one, a toast is shown and onSaved never runs. With no
     * current project entity, the user is first asked for a name; an existing project is saved
     * directly on currProjQueue.
     */
    fun saveProject(onSaved: () -> Unit) {
        if (ImageViewModel.cachedPreview == null) {
            val text = getString(R.string.no_image)
            ToastUtils.show(56, this, Toast.makeText(this, text, Toast.LENGTH_SHORT), Gravity.TOP, 0)
            return
        }
        if (vm.currentProject == null) {
            askProjectName(ProjectNameCallback(onSaved))
        } else {
            lifecycleScope.launch(currProjQueue, block = SaveProjectJob(this, onSaved, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * Pre-fills the dialog with the current project's title, which must be non-null whenever a
     * project exists. Otherwise it uses the project-name prefix plus the stored "knp" counter, for
     * example the prefix followed by " 3" when the counter holds 3, or " 1" when the counter was
     * never stored.
     */
    fun askProjectName(onNamed: (String) -> Unit) {
        if (ImageViewModel.cachedPreview == null) {
            val text = getString(R.string.no_image)
            ToastUtils.show(56, this, Toast.makeText(this, text, Toast.LENGTH_SHORT), Gravity.TOP, 0)
            return
        }
        val dialog = InputDialogFragment()
        val defaultName: String = if (vm.currentProject != null) {
            vm.currentProject!!.title!!
        } else {
            getString(R.string.project_name_prefix) + " " + ViewUtils.getIntPref(this, "knp", 1)
        }
        dialog.isCancelable = true
        dialog.initialText = defaultName
        dialog.listener = ProjectNameHandler(this, onNamed)
        dialog.show(supportFragmentManager, "ProjectName")
    }

    /**
     * Marks the listed devices as test devices, initializes the ads SDK, then creates an anchored
     * adaptive banner in adContainer and loads it as a collapsible banner.
     */
    fun initAds() {
        val testDevices = arrayListOf(
            "B3EEABB8EE11C2BE770B684D95219ECB",
            "A033705F71CC27ECF3F151F73BEF292F",
            "9259E40314B2FCAE74449166544C552E",
            "74AFE6713D8B1870303B84D341087844",
            "B3E5CB69B01E1A8C93CF69D13ADD5711",
            "A18A5DBA666F65E7868AD0CA40B662BA",
            "2F3391A9018D12A78C0D18A3FFA19C94")
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
        )

        MobileAds.initialize(this) {}

        val display = ViewUtils.getDisplay(this)
        val outMetrics = DisplayMetrics()
        display.getRealMetrics(outMetrics)
        val density = outMetrics.density
        // The adaptive size needs the width in dp: 1080 px at density 2.625 gives 411 dp.
        val adWidth = (outMetrics.widthPixels / density).toInt()
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

        adView =
            AdView(this).apply {
                adUnitId = getString(R.string.top_menu_banner_id)
            }
        adView!!.setAdSize(adSize)
        binding.adContainer.addView(adView)
        // The container is set to the banner's height, converted from dp to pixels, before the ad
        // loads. A reported height of 0 leaves the layout height unchanged.
        val heightDp: Int = adSize.height
        if (heightDp != 0) {
            val heightPx = ViewUtils.dpToPx(this, heightDp)
            val params = binding.adContainer.layoutParams as ConstraintLayout.LayoutParams
            params.height = heightPx
            binding.adContainer.layoutParams = params
        }

        adView!!.adListener = AdEventListener(this, 1)

        // Collapsible banner anchored at the bottom
        val extras = Bundle()
        extras.putString("collapsible", "bottom")
        // A new random id is generated for each request.
        extras.putString("collapsible_request_id", UUID.randomUUID().toString())
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        adView!!.loadAd(
            adRequest)
    }

    /**
     * Non-positive values are ignored. The first positive value switches the circle from
     * indeterminate to determinate, and showPleaseWaitScreen switches it back for the next job.
     */
    fun updateProgress(progress: Int) {
        if (progress > 0) {
            val circle = binding.waitProgress
            if (circle.indeterminate) {
                circle.setIndeterminate(false)
            }
            binding.waitProgress.setProgress(progress)
        }
    }

    /**
     * Menu choices go to the visible editor fragment, if there is one. The drawer always closes,
     * and the event is always reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val editFragment: BaseFragment? = findEditorFragment(true)
        editFragment?.onItemSelected(item)
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        return true
    }

    /**
     * Listeners are attached only when the item's action view is a SearchView; otherwise the item
     * is left unchanged.
     */
    fun setupSearchMenuItem(searchItem: MenuItem, editFragment: BaseFragment) {
        val searchView = if (searchItem.actionView is SearchView) {
            searchItem.actionView as SearchView?
        } else null
        if (searchView != null) {
            searchView.setOnQueryTextListener(SearchQueryListener(editFragment))
            searchItem.setOnMenuItemClickListener(SearchMenuClickListener(searchView))
            searchItem.setOnActionExpandListener(SearchExpandListener(searchView))
        }
    }

    /**
     * Sends the image's shareable Uri through the system chooser, so the user picks the target app
     * each time.
     */
    fun shareImage(image: MediaItem) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, image.getShareableUri(this@MainActivity))
            type = "image/*"
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)))
    }

    fun showNoViewerToast() {
        val text = getString(R.string.no_image_viewer_error)
        ToastUtils.show(56, this, Toast.makeText(this, text, Toast.LENGTH_LONG), Gravity.TOP, 0)
    }

    /**
     * The read-permission flag lets the viewer open the content Uri. If no activity can handle the
     * intent, or starting it throws any other exception, a toast is shown instead.
     */
    fun viewImage(image: MediaItem) {
        val imageUri = image.getShareableUri(this)
        val intent = Intent(Intent.ACTION_VIEW, imageUri).apply {
            setDataAndType(imageUri, "image/*")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            showNoViewerToast()
        }
    }

    /**
     * Does nothing when the overlay is not visible. Otherwise it drops clickability at once and
     * fades the alpha to 0 over 500 ms, starting from the current value, so a fade-in stopped at
     * 0.7 fades from 0.7 to 0.
     */
    fun hidePleaseWaitScreen() {
        if (binding.waitScreen.visibility == View.VISIBLE) {
            binding.waitScreen.isClickable = false
            fadingOut = true
            // Start from the value currently in progress
            val fromAlpha: Float = if (fadeValueAnimator.isRunning) {
                fadeValueAnimator.animatedValue as Float
            } else {
                1.0f
            }
            fadeValueAnimator.end()
            fadeValueAnimator.setFloatValues(fromAlpha, 0.0f)
            fadeValueAnimator.duration = 500L
            fadeValueAnimator.start()
        }
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // The ViewModel is fetched first because later steps in onCreate write its fields.
        vm = ViewModelProvider(this).get(ImageViewModel::class.java)

        val display = ViewUtils.getDisplay(this)

        // Área total disponible excluyendo navigation bar y status bar:
        val size = Point()
        @Suppress("DEPRECATION")
        display.getSize(size)

        screenWidth = size.x
        screenHeight = size.y
        iconSizePx = ViewUtils.dpToPx(this, 32)
        spacingPx = ViewUtils.dpToPx(this, 5)

        // A first launch is one where the "key_eiu" string preference has never been written.
        firstLaunch = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("key_eiu", null) == null
        // The stored brush settings overwrite the statics, and the current static values serve as
        // defaults when nothing has been stored.
        ImageViewModel.strokeWidth = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat("stk_w",
            ImageViewModel.strokeWidth)
        ImageViewModel.strokeFeather = PreferenceManager.getDefaultSharedPreferences(applicationContext).getFloat("stk_blu",
            ImageViewModel.strokeFeather)
        ImageViewModel.lockOrientation = ViewUtils.getBooleanPref(this, "stk_los", true)
        ImageViewModel.lockSwipe = ViewUtils.getBooleanPref(this, "stk_lsw", true)
        vm.showStrokeCircle = ViewUtils.getBooleanPref(this,
            "show_sc",
            vm.showStrokeCircle
        )

        // Every view the layout requires has to be present
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        // Each required view is looked up in the inflated tree; a missing one throws with its
        // resource name before setContentView runs.
        val adContainer = ViewBindings.findChildViewById<View>(rootView, R.id.ad_container) as LinearLayout?
            ?: throw missingView(R.id.ad_container)
        val drawerRoot = rootView as DrawerLayout
        ViewBindings.findChildViewById<View>(rootView, R.id.nav_view) as NavigationView?
            ?: throw missingView(R.id.nav_view)
        ViewBindings.findChildViewById<View>(rootView, R.id.please_wait_button) as AppCompatButton?
            ?: throw missingView(R.id.please_wait_button)
        val waitText = ViewBindings.findChildViewById<View>(rootView, R.id.please_wait_text) as TextView?
            ?: throw missingView(R.id.please_wait_text)
        val waitProgress = ViewBindings.findChildViewById<View>(rootView, R.id.please_wait_progress) as ProgressCircle?
            ?: throw missingView(R.id.please_wait_progress)
        val waitScreen = ViewBindings.findChildViewById<View>(rootView, R.id.please_wait_screen) as ConstraintLayout?
            ?: throw missingView(R.id.please_wait_screen)
        ViewBindings.findChildViewById<View>(rootView, R.id.toolbar) as Toolbar?
            ?: throw missingView(R.id.toolbar)
        // Only five of the checked views go into the binding. The navigation view, wait button and
        // toolbar are checked only so that a layout missing them fails here.
        binding = ActivityMainBinding(adContainer, drawerRoot, waitText, waitProgress, waitScreen)
        setContentView(drawerRoot)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Only nav_home is top level, so it shows the drawer icon, and every other destination
        // shows Up.
        appBarConfiguration =
            AppBarConfiguration(
                setOf(R.id.nav_home),
                drawerLayout
            )
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Set after setupWithNavController, so this activity replaces the default handler and
        // receives drawer item clicks.
        navView.setNavigationItemSelectedListener(this)

        // Configured here with default values; showPleaseWaitScreen and hidePleaseWaitScreen reset
        // the range and duration on each use.
        fadeValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        fadeValueAnimator.addUpdateListener(FadeUpdateListener(this))
        fadeValueAnimator.interpolator = AccelerateDecelerateInterpolator()
        fadeValueAnimator.duration = 1000L

        // Ad setup failures are swallowed. If setup fails before the banner is created, adView
        // stays null and neither ad loader makes a request.
        try {
            initAds()
        } catch(e: Exception) {}

        // Separate result handlers are set for the granted and denied outcomes.
        permissionRequester = PermissionRequester(this).apply {
            onGranted = PermissionResultHandler(this@MainActivity, 2)
            onDenied = PermissionResultHandler(this@MainActivity, 3)
        }

        // Asks for an in-app review after a week of use or ten launches, at most every six hours
        val rater = RatingSession()
        rater.host = this
        rater.store = getSharedPreferences("AppRater", 0)
        val raterPrefs = rater.store as SharedPreferences
        if (raterPrefs.getBoolean("showRater", true)) {
            val currTs = System.currentTimeMillis()
            var timestampFirst = raterPrefs.getLong("firstTimeStamp", -1L)
            // On the first run, the current time is stored as the start of use.
            if (timestampFirst < 0L) {
                raterPrefs.edit().run {
                    putLong("firstTimeStamp", currTs)
                    apply()
                }
                timestampFirst = currTs
            }

            // Whole days since first use, truncated: 6 days and 23 hours counts as 6.
            val daysUsed: Long = (currTs - timestampFirst) / (24 * 60 * 60 * 1000)
            val promptsCounter: Int = raterPrefs.getInt("promptsCounter", 0)
            val lastCheck = raterPrefs.getLong("lastCheckMills", 0L)
            // 21600000 ms is 6 hours. promptsCounter holds the earlier launches, so 9 means this is the tenth.
            if (System.currentTimeMillis() - lastCheck > 21600000L &&
                (daysUsed >= 7L || promptsCounter >= 9)
            ) {
                // The review request is asynchronous. lastCheckMills is updated right away, so the
                // next attempt waits six hours whatever the outcome.
                val context: Context = applicationContext ?: this
                val reviewManager = ReviewManagerFactory.create(context)
                reviewManager.requestReviewFlow().addOnCompleteListener(ReviewFlowListener(reviewManager, rater))

                raterPrefs.edit().run {
                    putLong("lastCheckMills", currTs)
                    apply()
                }
            }

            // The counter grows on every launch while showRater is true, whether or not a review
            // was requested.
            raterPrefs.edit().run {
                putInt("promptsCounter", promptsCounter + 1)
                apply()
            }
        }

        // A re-created activity whose process lost the static preview is flagged with
        // restoreNeeded.
        if (state != null && ImageViewModel.cachedPreview == null) {
            restoreNeeded = true
        }

        // Only intents whose MIME type contains "image/" are imported; a null type is ignored. A
        // re-created activity keeps its intent, which was imported already.
        if (state == null) intent?.also {
            it.type?.also { type ->
                if (type.contains("image/")) {
                    handleSharedImages(intent)
                }
            }
        }

        // The stored settings choose between a locked orientation and sensor rotation, and between
        // a locked-closed drawer and a swipeable one.
        requestedOrientation = if (ImageViewModel.lockOrientation) ActivityInfo.SCREEN_ORIENTATION_LOCKED
        else ActivityInfo.SCREEN_ORIENTATION_SENSOR
        if (ImageViewModel.lockSwipe) {
            findViewById<DrawerLayout>(R.id.drawer_layout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        window.setBackgroundDrawableResource(R.drawable.main)
    }

    /**
     * Destroys the banner and closes the shared database instance if it is open. The static
     * reference is cleared so the closed instance is not reused.
     */
    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()

        AppDb.instance?.apply {
            if (isOpen) {
                close()
            }
        }
        AppDb.instance = null
    }

    /**
     * Shares delivered to an already running activity pass the same image MIME filter. There is no
     * saved-state check here because each new intent is fresh.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.also {
            it.type?.also { type ->
                if (type.contains("image/")) {
                    handleSharedImages(intent)
                }
            }
        }
    }

    /**
     * Every pause writes session.txt. The unsaved flag is cleared before the autosave is queued,
     * so later pauses do not queue a second autosave for the same changes.
     */
    override fun onPause() {
        super.onPause()
        adView?.pause()

        saveSession()
        if (ImageViewModel.unsavedChanges) {
            ImageViewModel.unsavedChanges = false
            lifecycleScope.launch(currProjQueue, block = AutoSaveJob(this, null) as suspend CoroutineScope.() -> Unit)
        }

        // The bitmaps are recycled only when the activity is really finishing, not on a plain
        // pause; all three must be non-null here. They are recycled on the currProj queue, after
        // an autosave launched above has drawn them.
        if (this.isFinishing) {
            ImageViewModel.cachedPreview?.apply {
                lifecycleScope.launch(currProjQueue) {
                    source.recycle()
                    bitmap.recycle()
                    mask.recycle()
                }
            }
            // Cleared too, so a relaunch in the same process does not find recycled bitmaps.
            ImageViewModel.cachedPreview = null
        }
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        // Keeps a native ad ready for the exit dialog.
        requestNativeAd()
    }

    /**
     * Back presses go only to the visible editor fragment. super is not called, so with no editor
     * fragment the press has no effect.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val editFragment = findEditorFragment(true)
        editFragment?.onBackPressed()
    }

    // The toolbar's Up arrow: the drawer on the top-level editor, the previous screen elsewhere.
    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfiguration) ||
            super.onSupportNavigateUp()
    }

    /**
     * Uses the same keys that saveSession writes to disk.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }

    /**
     * The destination rect depends on the old screen size and is emptied, so a saveState before it
     * is set again writes 0.0;0.0;0.0;0.0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        vm.tempRect.setEmpty()
    }

    /**
     * Routes titles to the action bar once one exists, and to the window title otherwise.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Serializes saveState's bundle into JSON and overwrites currProj/session.txt. jsonToBundle
     * can read that JSON back, and the Booleans, Ints and Strings written here all pass its type
     * filter. An IOException is printed and otherwise ignored.
     */
    fun saveSession() {
        val bundle = Bundle()
        saveState(bundle)
        val obj = JSONObject().apply {
            try {
                @Suppress("DEPRECATION")
                for (key in bundle.keySet()) put(key, bundle.get(key))
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }

        try {
            val projectDir = File(applicationContext.filesDir, "currProj")
            if (!projectDir.exists()) {
                projectDir.mkdir()
            }
            val sessionFile = File(projectDir, "session.txt")
            FileOutputStream(sessionFile).use { stream ->
                stream.write(obj.toString().toByteArray())
            }
            sessionFile.setLastModified(System.currentTimeMillis())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the current image holder's bitmap to currProj/framebuffer.png; the .png name makes
     * saveBitmap use lossless PNG. Nothing is written when there is no holder.
     */
    fun saveFramebuffer() {
        val currFb = vm.imageHolder
        if (currFb != null) {
            val projectDir = File(filesDir, "currProj")
            if (!projectDir.exists()) {
                projectDir.mkdir()
            }
            saveBitmap(this, File(projectDir, "framebuffer.png"), null, currFb.bitmap)
        }
    }

    /**
     * Writes the editor settings under fixed keys, shared by onSaveInstanceState and saveSession.
     */
    fun saveState(bundle: Bundle) {
        bundle.putBoolean(
            "shouldDisableRubber",
            disableRubber
        )
        bundle.putInt("nLum",
            ImageViewModel.intensity
        )
        bundle.putInt(
            "nAutoLum",
            ImageViewModel.sampleLevel
        )
        val dstRectF = vm.tempRect
        // The rect is stored as left;top;right;bottom floats, for example 0.0;0.0;1080.0;720.0.
        bundle.putString(
            "dstRectF",
            dstRectF.left.toString() + ";" + dstRectF.top + ";" + dstRectF.right + ";" + dstRectF.bottom
        )
        bundle.putBoolean(
            "saveChanges",
            ImageViewModel.unsavedChanges
        )
        bundle.putBoolean(
            "loadOriginalResolution",
            ImageViewModel.skipSampling
        )
        val project = vm.currentProject
        if (project != null) {
            // Fields are joined with "@%#" as id, bgColor, title, folder, thumbnail, the order
            // SessionRestoreTask reads them in; the key is absent when there is no project.
            bundle.putString(
                "projectInfo",
                project.id
                    .toString() + "@%#" + project.bgColor + "@%#" + project.title + "@%#" + project.folderName + "@%#" + project.thumbName
            )
        }
    }
}
