/*
 * The widget is a vertical layout that fills itself from a shared layout in onFinishInflate. That
 * method injects fields, inflates, wires the title, the "show all" action and a horizontal list,
 * and then either loads data or hides the whole widget. Subclasses supply attributes, injection,
 * the show decision, loading and navigation. A tapped row goes through openVideoDetailScreen to
 * navigateToVideoDetail.
 */
package velrato.android.features.vod.presentation.widget.videocollection.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A titled horizontal row of videos with a "show all" action. Subclasses read their attributes,
 * inject themselves, say whether the row applies to the user and load the videos.
 */
abstract class VideoWorkoutCollectionWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    interface Listener {
        fun onShowAllClicked()
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var imageLoader: ImageLoader

    var listener: Listener? = null

    var videoItems: List<VideoWorkoutListItem> = emptyList()

    var recyclerView: RecyclerView? = null

    lateinit var adapter: VideoWorkoutListAdapter

    private var titleView: TextView? = null

    init {
        orientation = VERTICAL
        // setAttributes runs inside this base constructor, before a subclass's own property
        // initializers have run.
        setAttributes(attrs)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Injection comes before setViews, which reads the lateinit imageLoader.
        inject()
        // With attachToRoot set to true, the inflated children are added to this layout, so the
        // findViewById calls in setViews find them.
        LayoutInflater.from(context).inflate(R.layout.widget_video_workout_collection, this, true)
        setViews()
        // When content should not show, the widget is hidden and loadData is never called.
        if (shouldShowContent()) {
            loadData()
        } else {
            visibility = View.GONE
        }
    }

    abstract fun setAttributes(attrs: AttributeSet)

    abstract fun inject()

    abstract fun loadData()

    abstract fun shouldShowContent(): Boolean

    abstract fun openOverviewScreen()

    abstract fun navigateToVideoDetail(item: VideoWorkoutListItem)

    open fun setViews() {
        titleView = findViewById(R.id.video_collection_title)
        findViewById<View>(R.id.video_collection_show_all).setOnClickListener { openOverviewScreen() }
        adapter = VideoWorkoutListAdapter(imageLoader) { openVideoDetailScreen(it) }
        recyclerView = findViewById<RecyclerView>(R.id.video_collection_list).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
        // Only the items held at setup are submitted here. Assigning videoItems later does not
        // update the list unless adapter.submitList is called again.
        adapter.submitList(videoItems)
    }

    /**
     * This is open so subclasses can act before navigating. By default it only forwards the item.
     */
    open fun openVideoDetailScreen(item: VideoWorkoutListItem) {
        navigateToVideoDetail(item)
    }

    fun setTitle(@StringRes titleResId: Int) {
        // This does nothing before setViews has found the title view.
        titleView?.setText(titleResId)
    }
}
