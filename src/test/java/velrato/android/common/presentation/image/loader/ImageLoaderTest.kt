/*
 * Logs in through an AppSession and uploads a 4×4 PNG to the backend. It then loads the image by
 * the returned path, whole and as a 220×220 profile thumbnail, into two ImageViews, and waits
 * until each view has a drawable. The session starts when the test object is constructed and is
 * closed after the test.
 */
package velrato.android.common.presentation.image.loader

import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.injection.component.MembersGraph
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.data.injection.Injector
import java.io.ByteArrayOutputStream
import java.time.Duration

/** Images stored on the platform load by their path, as a thumbnail and whole. */
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun aStoredImageLoadsByItsPathAndAsAThumbnail() {
        session.logIn<android.app.Activity>()
        // A 4×4 ARGB bitmap is compressed as PNG at quality 100, and its bytes are what the
        // backend stores under the returned path.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val path = BackendServer.addImage(png.toByteArray())
        val loader = MembersGraph(Injector.getApplicationComponent()).get(ImageLoader::class.java)

        val whole = ImageView(session.app).also { loader.loadImage(path).intoView(it) }
        val thumbnail = ImageView(session.app).also { loader.loadThumbnail(path, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).intoView(it) }

        // Picasso hands results over in batches after a delay: the clock moves while waiting.
        val clock = shadowOf(Looper.getMainLooper())
        // Each poll moves the main looper's clock by 50 ms before reading the drawable. waitFor
        // gives null after its 30-second deadline, which assertNotNull reports as a failure.
        assertNotNull(session.waitFor { clock.idleFor(Duration.ofMillis(50)); whole.drawable })
        assertNotNull(session.waitFor { clock.idleFor(Duration.ofMillis(50)); thumbnail.drawable })
    }
}
