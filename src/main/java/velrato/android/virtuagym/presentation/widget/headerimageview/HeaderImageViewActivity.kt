package velrato.android.virtuagym.presentation.widget.headerimageview

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ui.dispatch.UiActionRunnable
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Base of the screens with a large picture on top (a profile, a workout): the picture keeps the
 * subclass's [getHeaderRatio], the title sits in the toolbar, the list scrolls over the picture
 * and the subclass's buttons go into the bottom bar, or on top when the bar is switched off.
 */
abstract class HeaderImageViewActivity : FitnessBaseActivity() {

    /** Whether the screen has the bottom button bar; from the app's bool resources. */
    class FeatureSettings(private val buttonBarEnabled: Boolean) {
        fun isButtonBarEnabled(): Boolean = buttonBarEnabled
    }

    /** Whether the content is drawn under the status bar, which then needs its own insets. */
    class InsetsConfig(private val edgeToEdge: Boolean) {
        fun isEdgeToEdge(): Boolean = edgeToEdge
    }

    @Inject lateinit var headerImageLoader: ImageLoader

    open fun getHeaderRatio(): DimensionRatio = DimensionRatio.FOUR_BY_THREE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_header_image_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        displayBackArrow(toolbar)

        val cover = findViewById<ImageView>(R.id.cover_image)
        val width = resources.displayMetrics.widthPixels
        cover.layoutParams = cover.layoutParams.apply { height = getHeaderRatio().heightFor(width) }
        // The list's top padding depends on the laid-out picture, so it is set after layout.
        cover.post(UiActionRunnable(this))
    }

    fun getFeatureSettings(): FeatureSettings = FeatureSettings(resources.getBoolean(R.bool.feature_header_button_bar))

    fun getRecyclerView(): RecyclerView = findViewById(R.id.list)

    /** The title written over the bottom of the picture. */
    fun setHeaderTitle(title: String) {
        findViewById<TextView>(R.id.header_title).text = title
    }

    /** The title in the toolbar above the picture. */
    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    /** The toolbar sits below the status bar, so the content is not drawn edge to edge. */
    fun getInsetsConfig(): InsetsConfig = InsetsConfig(false)

    /** Shows the picture at [imageUrl], or [fallbackResId] when it cannot be loaded. */
    fun loadHeaderImage(imageUrl: String?, @DrawableRes fallbackResId: Int) {
        val cover = findViewById<ImageView>(R.id.cover_image)
        if (imageUrl.isNullOrEmpty()) {
            cover.setImageResource(fallbackResId)
        } else {
            headerImageLoader.loadImage(imageUrl).errorResource(fallbackResId).centerCrop().intoView(cover)
        }
    }

    /** Puts the subclass's buttons in the bottom bar, or over the top of the screen without one. */
    fun setButtonLayout(@LayoutRes layoutResId: Int) {
        val holderId = if (getFeatureSettings().isButtonBarEnabled()) R.id.bottom_button_holder else R.id.top_button_holder
        val holder = findViewById<FrameLayout>(holderId)
        holder.removeAllViews()
        LayoutInflater.from(this).inflate(layoutResId, holder, true)
    }
}
