/*
 * Header showing a club's logo and name, inflated into itself and given its ImageLoader through
 * injection during construction. setData does all its work inside a post on the logo background.
 * The logo, tint, background color and name therefore appear only once that queued block runs.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class ClubNameHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        // attachToRoot is true, so the inflated views become children of this layout and the later
        // findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.view_holder_club_name_item, this, true)
        Injector.getViewComponent(this).inject(this)
    }

    fun setData(clubContactItem: ClubContactItem) {
        val clubIconBackground = findViewById<RelativeLayout>(R.id.club_icon_background)
        clubIconBackground.post {
            val clubIcon = findViewById<ImageView>(R.id.club_icon)
            clubIcon?.let {
                imageLoader.loadImage(clubContactItem.clubLogoUrl).intoView(it)
            }
            // The accent tint goes on whatever drawable the icon holds when this line runs, and
            // with no drawable nothing is tinted.
            clubIcon?.drawable?.setColorFilter(
                ContextCompat.getColor(context, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP
            )
            // A null color leaves the background from the layout unchanged.
            clubContactItem.clubLogoBackgroundColor?.let(clubIconBackground::setBackgroundColor)
            findViewById<TextView>(R.id.club_name).text = clubContactItem.clubName
        }
    }
}
