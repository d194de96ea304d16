/*
 * Shows the video list for the content type and start query carried in the intent's Config.
 * onCreate inflates the layout, injects fields, wires the toolbar, list, scroll view and search
 * bar, and then asks the presenter for the first load. Every edit of the search text asks the
 * presenter again, and the presenter answers through showItems or showEmptyState. A tap on a row
 * builds a detail Config from the row and this screen's Config and hands it to the navigator.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.refresh.CallbackDispatcher
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutListAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.io.Serializable
import javax.inject.Inject

/**
 * All videos of one content type with a search field; a video opens its detail screen.
 */
class VideoWorkoutOverviewActivity : BaseActivity(), VideoWorkoutOverviewPresenter.View {

    @Inject
    lateinit var presenter: VideoWorkoutOverviewPresenter

    @Inject
    lateinit var navigator: NavigatorVideoWorkout

    @Inject
    lateinit var imageLoader: ImageLoader

    private lateinit var adapter: VideoWorkoutListAdapter

    /**
     * This is read on first use. The cast throws if the extra is missing or is not a Config.
     */
    private val config: Config by lazy {
        intent.getSerializableExtra(NavigatorVideoWorkout.EXTRA_FLOW_DATA) as Config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_workout_overview)
        // Injection must come before the presenter, navigator and imageLoader are used below,
        // because they are lateinit.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<BrandAwareToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(config.contentType.titleResId)

        // The adapter is created before the RecyclerView is set up, so the field is ready for both
        // the RecyclerView and showItems.
        adapter = VideoWorkoutListAdapter(imageLoader) { openVideo(it) }
        findViewById<RecyclerView>(R.id.video_workout_list).apply {
            layoutManager = LinearLayoutManager(this@VideoWorkoutOverviewActivity)
            // The qualified name is needed because inside apply, a plain adapter would mean the
            // RecyclerView's own adapter property.
            adapter = this@VideoWorkoutOverviewActivity.adapter
        }
        val scrollListener: NestedScrollView.OnScrollChangeListener = CallbackDispatcher(this)
        findViewById<NestedScrollView>(R.id.collection_scroll_view).setOnScrollChangeListener(scrollListener)

        // This id comes from the appcompat library's resources, not the app's R.
        val searchBar = findViewById<FixedSearchBar>(androidx.appcompat.R.id.search_bar)
        // The start text is set before the listener is attached, so it cannot reach
        // onQueryChanged. The first load is the explicit call at the end of onCreate.
        searchBar.setText(config.searchQuery)
        searchBar.setListener(object : FixedSearchBar.Listener {
            override fun onQueryChanged(query: String?) {
                // The content type stays the one from Config. Only the query changes between
                // loads.
                presenter.loadData(config.contentType, query)
            }
        })

        // The view is assigned before the first loadData so the presenter can deliver its result.
        presenter.view = this
        presenter.loadData(config.contentType, config.searchQuery)
    }

    private fun openVideo(item: VideoWorkoutListItem) {
        // The overview's isDiscover and date go to the detail screen with the tapped row's id and
        // content type.
        navigator.openVideoWorkoutDetail(
            VideoWorkoutDetailActivity.Config(item.id, item.contentType, config.isDiscover, false, config.date)
        )
    }

    override fun showItems(items: List<VideoWorkoutListItem>) {
        // The empty message is hidden whenever rows are shown, so it does not stay up after a
        // search finds results again.
        findViewById<TextView>(R.id.video_workout_empty).visibility = View.GONE
        adapter.submitList(items)
    }

    override fun showEmptyState() {
        // The old rows are cleared first, so earlier results do not remain under the empty
        // message.
        adapter.submitList(emptyList())
        findViewById<TextView>(R.id.video_workout_empty).visibility = View.VISIBLE
    }

    override fun onContentScrolled() {
        // Scrolling drops focus from whichever view holds it, such as the search field.
        currentFocus?.clearFocus()
    }

    /**
     * [isDiscover] marks club content, which may be cast; [date] is the day a video would be
     * planned on.
     */
    class Config(
        val contentType: VideoWorkoutContentType,
        val searchQuery: String?,
        val date: Timestamp,
        val isDiscover: Boolean,
        val hasCoachingFeatures: Boolean = false
    ) : Serializable
}
