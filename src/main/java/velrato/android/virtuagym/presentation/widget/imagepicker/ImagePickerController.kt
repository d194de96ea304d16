package velrato.android.virtuagym.presentation.widget.imagepicker

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Gets a picture from the camera or the gallery: the chooser is started through an
 * [ActivityStarter], and the result comes back through [onActivityResult] as a bitmap.
 */
class ImagePickerController @Inject constructor(private val context: Context) {

    interface ActivityStarter {
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

    interface Listener {
        fun onImagePicked(bitmap: Bitmap)
        fun onImagePickFailed()
    }

    fun showCameraChooser(starter: ActivityStarter) {
        starter.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA)
    }

    fun showGalleryChooser(starter: ActivityStarter) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        starter.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_GALLERY)
    }

    fun isImagePickerRequest(requestCode: Int): Boolean =
        requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY

    /**
     * A cancelled pick reports nothing; a pick that gives no readable picture reports a failure.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: Listener) {
        if (!isImagePickerRequest(requestCode) || resultCode != android.app.Activity.RESULT_OK) return
        val bitmap = try {
            if (requestCode == REQUEST_CODE_CAMERA) {
                data?.extras?.get("data") as? Bitmap
            } else {
                data?.data?.let { uri ->
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
        if (bitmap != null) listener.onImagePicked(bitmap) else listener.onImagePickFailed()
    }

    companion object {
        const val REQUEST_CODE_CAMERA = 7301
        const val REQUEST_CODE_GALLERY = 7302
    }
}
