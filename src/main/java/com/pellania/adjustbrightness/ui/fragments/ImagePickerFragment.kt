/*
 * Lets the user pick one image from the camera, the gallery, Google Photos or the system document
 * picker, and passes the chosen URIs to importImages in the view model's coroutine scope. All
 * source buttons share one ClickRouter, and their view ids are the source ids that
 * startImageSource switches on. startImageSource checks the storage or media permission first;
 * when access is not available, it stores the id in pendingSourceId, and onPermissionGranted
 * reopens that source. A camera capture writes to a file in the app's files folder, whose path is
 * kept in MediaUtils.pendingPath and saved across recreation. Results come back either through the
 * two registered launchers or through onActivityResult with request codes 20, 30 or 40.
 */
package com.pellania.adjustbrightness.ui.fragments

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.brightness.tasks.BaseFragment
import app.brightness.tasks.ImagePickerCallback
import app.brightness.tasks.ImagePickerObserver
import app.brightness.tasks.ImagePickerViewModel
import app.brightness.tasks.ObserverAdapter
import app.brightness.tasks.PermissionRequestAction
import app.brightness.tasks.importImages
import app.photo.ImageViewModel
import app.photo.MediaUtils
import callbacks.CheckedChangeListener
import com.pellania.adjustbrightness.R
import binding.ImagePickerBinding
import listeners.ClickRouter
import permissions.PermissionUtils
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.launch
import util.ViewUtils

class ImagePickerFragment : BaseFragment() {

	/**
	 * Holds the status and progress LiveData observed in onViewCreated and supplies the scope in
	 * which picked images are imported.
	 */
	lateinit var viewModel: ImagePickerViewModel

	private lateinit var pickImageLauncher: ActivityResultLauncher<String>

	private lateinit var takePhotoLauncher: ActivityResultLauncher<Uri>

	override fun onAttach(context: Context) {
		super.onAttach(context)

		// Registration happens in onAttach because activity-result launchers must be registered
		// before the fragment is created; the callback gets 0 for gallery content and 1 for camera
		// capture.
		pickImageLauncher = registerForActivityResult(GetContent(), ImagePickerCallback(this, 0))
		takePhotoLauncher = registerForActivityResult(TakePicture(), ImagePickerCallback(this, 1))

		viewModel = ViewModelProvider(this)[ImagePickerViewModel::class.java]
	}

	/**
	 * Non-null only between onCreateView and onDestroyView; every binding!! in this class depends
	 * on being called inside that window.
	 */
	@JvmField
	var binding: ImagePickerBinding? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = ImagePickerBinding.inflate(inflater, container, false)
		return binding!!.getRoot()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Keeps the camera target path if the fragment is recreated while the camera app is in
		// front; onViewCreated reads it back.
		outState.putString("cameraPhotoPath", MediaUtils.pendingPath)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val clickRouter = ClickRouter(this, 7)
		binding!!.butFromCamera.setOnClickListener(clickRouter)
		binding!!.butFromGallery.setOnClickListener(clickRouter)
		binding!!.butFromOthers.setOnClickListener(clickRouter)

		// The Photos app counts as installed when its package lookup succeeds, and
		// NameNotFoundException leaves the flag false so its button is hidden.
		var isGooglePhotosInstalled = false
		try {
			mainActivity.getPackageManager().getPackageInfo("com.google.android.apps.photos", 0)
			isGooglePhotosInstalled = true
		} catch (ignored: PackageManager.NameNotFoundException) {}
		if (isGooglePhotosInstalled) {
			// The icon is drawn at 80% of the button icon dimension, so a 40 px dimension gives 32
			// px.
			val iconSize = (resources.getDimensionPixelSize(R.dimen.button_icon_size) * 0.8f).toInt()
			var icon: Drawable? = null
			val mainActivity = this.mainActivity
			var isAppInstalled = true
			try {
				mainActivity.getPackageManager().getPackageInfo("com.google.android.apps.photos", 0)
			} catch (e: PackageManager.NameNotFoundException) {
				isAppInstalled = false
			}
			if (isAppInstalled) {
				try {
					val applicationIcon = mainActivity.getPackageManager().getApplicationIcon("com.google.android.apps.photos")
					// On an adaptive icon only the foreground layer is kept, but the size check
					// below still reads the full icon's intrinsic size.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && applicationIcon is AdaptiveIconDrawable) {
						icon = applicationIcon.getForeground()
					} else {
						icon = applicationIcon
					}
					// The size is taken from the app icon itself, the foreground layer is what gets shown
					if (applicationIcon.getIntrinsicWidth() != iconSize || applicationIcon.getIntrinsicHeight() != iconSize) {
						val bitmap = Bitmap.createScaledBitmap((icon as BitmapDrawable).getBitmap(), iconSize, iconSize, true)
						icon = BitmapDrawable(mainActivity.getResources(), bitmap)
					}
				} catch (e: Exception) {
					e.printStackTrace()
					icon = null
				}
			}
			binding!!.butFromGooglePhotos.setOnClickListener(clickRouter)
			binding!!.butFromGooglePhotos.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
		} else {
			ViewUtils.hide(binding!!.butFromGooglePhotos)
		}

		ViewUtils.show(binding!!.butFromOthers)

		// The checkbox starts from the shared ImageViewModel.skipSampling flag.
		binding!!.checkBox.setChecked(ImageViewModel.skipSampling)
		binding!!.checkBox.setOnCheckedChangeListener(CheckedChangeListener(this, 1))

		// Both observers are tied to viewLifecycleOwner, so they stop before onDestroyView clears
		// the binding.
		viewModel.statusLiveData.observe(viewLifecycleOwner, ObserverAdapter(ImagePickerObserver(this, 0), 0))
		viewModel.progressLiveData.observe(viewLifecycleOwner, ObserverAdapter(ImagePickerObserver(this, 1), 0))

		// Restores the path that onSaveInstanceState wrote, so a camera result that arrives after
		// recreation still finds its file.
		if (savedInstanceState != null) MediaUtils.pendingPath = savedInstanceState.getString("cameraPhotoPath")
	}

	override fun onBackPressed() {
		// Clears any please-wait screen left by an import before the default back handling runs.
		mainActivity.hidePleaseWaitScreen()
		super.onBackPressed()
	}

	/**
	 * View id of the source waiting for a permission result; it is 0 until a request fails.
	 */
	private var pendingSourceId: Int = 0

	override fun onPermissionDenied(requestCode: Int) {
		val requiredPermission: String
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			requiredPermission = Manifest.permission.READ_MEDIA_IMAGES
		} else {
			requiredPermission = Manifest.permission.READ_EXTERNAL_STORAGE
		}

		// Picks the read permission that matches the running API level. If no rationale should be
		// shown, the denial ends here without a dialog.
		if (!PermissionUtils.shouldShowRationale(mainActivity, requiredPermission)) {
			return
		}

		// Offer to grant the storage access from the app settings
		ViewUtils.showConfirmDialog(mainActivity, R.string.permission_dialog_pick_image_msg, R.string.permission_dialog_manage_files_access, R.string.go_to_settings, R.string.cancel, PermissionRequestAction(this, requestCode, 0), null, 208)
	}

	override fun onPermissionGranted(requestCode: Int) {
		startImageSource(pendingSourceId)
	}

	fun getUriForFile(path: String): Uri {
		val file = File(path)
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			return Uri.fromFile(file)
		} else {
			return FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".provider", file)
		}
	}

	/**
	 * Asks for a single openable image with request code 40, and shows a toast when no activity
	 * can handle the intent.
	 */
	private fun launchDocumentPicker() {
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.setType("image/*")
		try {
			startActivityForResult(intent, 40)
		} catch (e: Exception) {
			e.printStackTrace()
			mainActivity.showNoViewerToast()
		}
	}

	fun startImageSource(sourceId: Int) {
		val requiredPermission: String
		// The camera path needs write access before API 33, because it creates a file; every other
		// source only reads.
		if (sourceId == R.id.butFromCamera) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				requiredPermission = Manifest.permission.READ_MEDIA_IMAGES
			} else {
				requiredPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				requiredPermission = Manifest.permission.READ_MEDIA_IMAGES
			} else {
				requiredPermission = Manifest.permission.READ_EXTERNAL_STORAGE
			}
		}
		// When this returns false, no source is opened in this call.
		val access = mainActivity.checkOrRequestPermission(0, requiredPermission)
		if (!access) {
			// Remembered so the source can be opened once the permission is granted
			pendingSourceId = sourceId
			return
		}

		when (sourceId) {
			R.id.butFromCamera -> {
				val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

				val cameraDir = File(mainActivity.getFilesDir(), "camera")
				cameraDir.mkdirs()

				MediaUtils.deleteRecursively(cameraDir)

				val date = Calendar.getInstance()
				// Calendar.MONTH is zero-based, hence the +1. HOUR is on a 12-hour clock, so 2 AM
				// and 2 PM give the same field. For example, day 5, month index 2 and 14:07:09
				// give AdjustBrightness(5-3-year-2-7-9).jpg.
				val filename = "AdjustBrightness(" + date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1) + '-' + date.get(Calendar.YEAR) + '-' + date.get(Calendar.HOUR) + "-" + date.get(Calendar.MINUTE) + "-" + date.get(Calendar.SECOND) + ")" + ".jpg"
				val file = File(cameraDir, filename)
				// The path is set before launching so that the result handlers and the saved state
				// can locate the photo.
				MediaUtils.pendingPath = file.getPath()
				val uri = getUriForFile(MediaUtils.pendingPath!!)
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
				try {
					// EXTRA_OUTPUT is only used by this fallback, which goes through
					// startActivityForResult with request code 20 when the launcher throws.
					takePhotoLauncher.launch(uri)
				} catch (e: Exception) {
					startActivityForResult(takePictureIntent, 20)
				}
			}

			// If the GetContent launcher throws, the document picker is used instead.
			R.id.butFromGallery -> try {
				pickImageLauncher.launch("image/*")
			} catch (exception: Exception) {
				launchDocumentPicker()
			}

			R.id.butFromGooglePhotos -> {
				val intent = Intent()
				intent.setAction(Intent.ACTION_PICK)
				intent.setType("image/*")
				intent.setPackage("com.google.android.apps.photos")
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)

				try {
					// First tries ACTION_PICK limited to the Photos package, then retries with its
					// picker activity named explicitly; both attempts use request code 30.
					startActivityForResult(intent, 30)
				} catch (e: Exception) {
					try {
						intent.setComponent(ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.picker.external.ExternalPickerActivity"))
						startActivityForResult(intent, 30)
					} catch (exception: Exception) {
						exception.printStackTrace()
						mainActivity.showNoViewerToast()
					}
				}
			}

			R.id.butFromOthers -> launchDocumentPicker()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		// Results without data are dropped here, except the camera fallback's, whose photo is at pendingPath.
		if (intent == null && requestCode != 20) {
			return
		}

		// Request code and result code are both passed on, so each source's result is parsed by
		// its own rules.
		val pickedUris = MediaUtils.parsePickerResult(requestCode, resultCode, intent)
		// The import runs in the fragment-scoped ViewModel's scope, so it is not tied to the
		// view's lifecycle.
		viewModel.viewModelScope.launch {
			@Suppress("UNCHECKED_CAST")
			importImages(viewModel, pickedUris as List<Uri>)
		}
	}
}
