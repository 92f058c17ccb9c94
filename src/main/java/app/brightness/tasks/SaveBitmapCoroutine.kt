/*
 * Renders the image at the requested size through loadPreview and writes it to a pictures folder
 * named after the app, returning the new item's Uri or null. On Android versions after P it finds
 * a free display name with MediaStore queries, inserts a row and streams the compressed bytes into
 * it. On older versions it picks a directory that exists or can be made, builds a file name from
 * the title and hands the file to MainActivity.saveBitmap. The rendered bitmap is recycled at the
 * end unless it is the image holder's own.
 */
package app.brightness.tasks

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import java.io.File

/**
 * Runs in whatever context the caller gives, and saveImage calls it on the IO dispatcher. ext
 * selects both the MIME type and the compression format.
 */
suspend fun saveToPictures(fragment: MainFragment, width: Int, height: Int, ext: String, saveTitle: String): Uri? {
    // The result must be a Bitmap or the cast throws.
    val bitmap = fragment.loadPreview(width, height) as Bitmap
    // MediaStore knows jpg files as image/jpeg.
    val mime = if (ext == "jpg") "image/jpeg" else "image/$ext"
    val extension: String
    var fileName: String
    var suffix = ""
    // Quality applies to JPEG and WEBP. PNG is written at 100, and being lossless it ignores
    // quality.
    val quality = 90
    var uri: Uri?
    var exists = false
    var k: Int
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        val projection = arrayOf("_id")
        extension = "." + ext
        k = 0
        // Look for a display name that is not yet taken in the pictures folder
        while (true) {
            // Names run Title.jpg, Title (1).jpg, Title (2).jpg and so on. The loop stops at the
            // first name with no row in the same relative path.
            fileName = saveTitle + suffix + extension
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                fragment.mainActivity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "((" + MediaStore.MediaColumns.RELATIVE_PATH + " = ?) AND (" + MediaStore.MediaColumns.DISPLAY_NAME + " = ?))", arrayOf(Environment.DIRECTORY_PICTURES + "/" + fragment.mainActivity.resources.getString(R.string.app_name) + "/", fileName), null).use { cursor ->
                    if (cursor != null) {
                        // A null cursor leaves exists false, which counts as a free name.
                        exists = cursor.moveToFirst()
                    }
                }
            }
            if (!exists) break
            k++
            suffix = " ($k)"
            exists = false
        }
        fileName = saveTitle + suffix + extension
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime)
        values.put(MediaStore.Images.ImageColumns.OWNER_PACKAGE_NAME, fragment.mainActivity.packageName)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + fragment.mainActivity.resources.getString(R.string.app_name) + "/")
        // If insert returns null, nothing is written and null is returned.
        uri = fragment.mainActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        uri?.let { outUri ->
            fragment.mainActivity.contentResolver.openOutputStream(outUri)?.use { out ->
                when {
                    ext == "png" -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    // With quality 90 the lossy WEBP format is chosen on Android R and later.
                    // Earlier versions use the older WEBP constant.
                    ext == "webp" -> bitmap.compress(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) (if (quality == 100) Bitmap.CompressFormat.WEBP_LOSSLESS else Bitmap.CompressFormat.WEBP_LOSSY) else Bitmap.CompressFormat.WEBP, quality, out)
                    else -> bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                }
            }
        }
    } else {
        // Directories are tried in order: the app-named folder in Pictures, then the same name
        // under the app's external files directory, then a fixed folder in Pictures that is
        // created if missing.
        var picturesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fragment.mainActivity.resources.getString(R.string.app_name))
        var dirReady = picturesDir.exists()
        if (!dirReady) dirReady = picturesDir.mkdir()
        if (!dirReady) {
            picturesDir = File(fragment.mainActivity.getExternalFilesDir(null), fragment.mainActivity.resources.getString(R.string.app_name))
            dirReady = picturesDir.exists()
            if (!dirReady) dirReady = picturesDir.mkdir()
        }
        if (!dirReady) {
            picturesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AdjustBrightness")
            if (!picturesDir.exists()) picturesDir.mkdir()
        }
        fileName = picturesDir.absolutePath
        var fileExtension = "." + ext
        // Spaces become underscores, then every character other than a letter, digit or underscore
        // is dropped, e.g. "My photo!" becomes My_photo.
        val cleanTitle = saveTitle.replace(" ", "_")
        var saveName = ""
        var j = 0
        // Keep only letters, digits and underscores of the title
        while (j < cleanTitle.length) {
            if (cleanTitle[j].isLetterOrDigit() || cleanTitle[j] == '_') saveName += cleanTitle[j]
            j++
        }
        var found = false
        fileName = if (!fileName.endsWith("/")) "$fileName/" else fileName
        fileExtension = if (!fileExtension.startsWith(".")) ".$fileExtension" else fileExtension
        j = 0
        // Tries saveName, saveName1, saveName2 and so on up to saveName999, with no separator, and
        // keeps the first that does not exist. If all 1000 exist, the bare name is used.
        while (j < 1000 && !found) {
            if (!File(fileName + saveName + (if (j > 0) j.toString() else "") + fileExtension).exists()) {
                found = true
                saveName += (if (j > 0) j.toString() else "")
            }
            j++
        }
        val outFile = File(picturesDir, saveName + fileExtension)
        uri = MainActivity.saveBitmap(fragment.mainActivity, outFile, saveTitle, bitmap, true)
        // When saveBitmap gives no Uri, a file Uri for the target path is returned instead.
        if (uri == null) uri = Uri.fromFile(outFile)
    }
    // The image holder's own bitmap is still in use, so only a separate copy is recycled.
    if (bitmap != fragment.mainActivity.vm.imageHolder!!.bitmap) bitmap.recycle()
    return uri
}
