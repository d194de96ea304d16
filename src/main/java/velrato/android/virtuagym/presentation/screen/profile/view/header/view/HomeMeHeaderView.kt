/*
 * Custom header for the Me tab that inflates its layout into itself, injects a
 * HomeMeHeaderPresenter and attaches itself as that presenter's View. refresh hands control to the
 * presenter, which pushes the name, avatar URL and goal back through the setters and forwards
 * picked pictures to setImage.
 */
package velrato.android.virtuagym.presentation.screen.profile.view.header.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.HomeMeHeaderPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The Me tab's header; tapping the picture asks the tab for a new one. */
class HomeMeHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), HomeMeHeaderPresenter.View {

    @Inject
    lateinit var presenter: HomeMeHeaderPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    private val avatarView: ImageView
    private val nameView: TextView
    private val goalView: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_home_me_header, this)
        avatarView = findViewById(R.id.me_header_avatar)
        nameView = findViewById(R.id.me_header_name)
        goalView = findViewById(R.id.me_header_goal)
        // Posts null, since the click stream carries no item here.
        avatarView.setOnClickListener { ProfilePickerBus.sProfileImageClickedObservable.onNext(null) }
        // In the layout editor preview isInEditMode is true, so injection is skipped and the
        // presenter stays unset.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
            presenter.attach(this)
        }
    }

    /**
     * Each call adds a new picker subscription and a new goal lookup to the presenter's composite.
     */
    fun refresh() {
        presenter.refresh()
    }

    override fun setImage(bitmap: Bitmap) {
        avatarView.setImageBitmap(bitmap)
    }

    override fun setAvatar(url: String) {
        // An empty URL leaves the current picture in place.
        if (url.isNotEmpty()) {
            imageLoader.loadImage(url).centerCrop().intoView(avatarView)
        }
    }

    override fun setName(name: String) {
        nameView.text = name
    }

    override fun setGoal(goal: String?) {
        goalView.text = goal ?: ""
        // A null or empty goal hides the line.
        goalView.visibility = if (goal.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
