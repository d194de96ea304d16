package velrato.android.common.data.api.request

import android.graphics.Bitmap

import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The base class for the API request containing an image post
 */
abstract class ApiRequestImagePost : ApiRequest() {
    abstract val bitmap: Bitmap

    /**
     * Build body for the API Request
     */
    override fun buildBody() {
        val bitmap = this.bitmap
        val cacheDir = CommonInjector.getApplicationComponent().context.cacheDir

        // Get the bitmap as a byte array
        val baos = ByteArrayOutputStream()
        // Quality 50 trades image detail for a smaller upload; JPEG matches JPEG_MEDIA_TYPE below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val bitmapData = baos.toByteArray()

        // Create a temporary file to store the uploaded image.
        var tempFile: File? = null
        // Failures are only logged, so tempFile may stay null and the !! below then throws.
        try {
            // Create a temporary file in the app's cache directory.
            tempFile = File.createTempFile("tempimage", ".jpg", cacheDir)

            val bos = BufferedOutputStream(FileOutputStream(tempFile!!))
            bos.write(bitmapData)
            bos.flush()
            bos.close()
        } catch (e: Exception) {
            Logger.logException(e)
        }

        val requestBuilder = MultipartBody.Builder()
        requestBuilder.setType(MultipartBody.FORM)

        // Add the image as a form-data part to the multipart upload
        val requestBody = tempFile!!.asRequestBody(JPEG_MEDIA_TYPE)
        // The server reads the image from the "userfile" field; the file name sent is always
        // image.jpg.
        val imagePart = MultipartBody.Part.createFormData("userfile", "image.jpg", requestBody)
        requestBuilder.addPart(imagePart)
        setMethod("POST", requestBuilder.build())
    }

}
