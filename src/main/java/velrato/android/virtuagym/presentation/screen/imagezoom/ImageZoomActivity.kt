/*
 * Shows a full-screen image that can be pinch-zoomed. It reads an image id from the intent, loads
 * its 1280×1280 thumbnail through ImageLoader into a Picasso Target, and on success sets the
 * bitmap, attaches PhotoViewAttacher and hides the progress bar. If the extra is absent, nothing
 * is loaded and only the tinted progress bar shows. Closing the screen plays a slide-out
 * animation.
 */
package velrato.android.virtuagym.presentation.screen.imagezoom

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_image_zoom.*
import uk.co.senab.photoview.PhotoViewAttacher

class ImageZoomActivity : BaseActivity() {

    @Inject
    lateinit var imageLoader: ImageLoader

    private var imageTarget: Target? = null

    /**
     * The transition is overridden after super.finish so that this exit animation replaces the
     * default one.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before imageLoader is used further down in onCreate.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_image_zoom)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // The padding keeps the toolbar below the transparent status bar set on the next line.
        toolbar.applyStatusBarPadding()
        setSystemUI(SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        val imageId = intent.getStringExtra(EXTRA_IMAGE_ID)

        if (imageId != null) {
            // The Target is an anonymous object. Picasso may hold it only weakly, so it is also
            // kept in a field to stop it being collected before the callback fires.
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    zoom_image.setImageBitmap(bitmap)
                    // The attacher is created after the bitmap is set so that zooming works on the
                    // loaded image.
                    PhotoViewAttacher(zoom_image)
                    progress_bar.gone()
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }
            imageLoader
                    .loadThumbnail(imageId, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280)
                    .intoTarget(target)
            imageTarget = target
        }

        // The tint is applied whether or not an image id was supplied.
        progress_bar.indeterminateDrawable.tintDrawable(Color.WHITE)
    }

    companion object {
        /**
         * The intent extra key under which callers pass the image id that is loaded.
         */
        const val EXTRA_IMAGE_ID = "extra_image_id"
    }
}
