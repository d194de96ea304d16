/*
 * Explore-screen collection widget that acts as the presenter's View and handles one video content
 * type, chosen by a layout attribute. setAttributes must assign videoDataType before setViews,
 * shouldShowContent or any click handler read it. setViews also attaches the widget to the
 * presenter, which has to happen before loadData. Click handlers log an analytics event and then
 * navigate through the presenter's injected navigator.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.explore.vod.presenter.VideoWorkoutExplorePresenter
import javax.inject.Inject

class VideoWorkoutExploreWidget(context: Context, attrs: AttributeSet) : VideoWorkoutCollectionWidget(context, attrs), VideoWorkoutExplorePresenter.View {

    @Inject
    lateinit var explorePresenter: VideoWorkoutExplorePresenter

    /**
     * Assigned only in setAttributes. Reading it before then throws.
     */
    override lateinit var videoDataType: VideoWorkoutContentType

    private fun setTitleForContentType(videoDataType: VideoWorkoutContentType) {
        // For CLUB_VIDEO, users with coaching features get the video_library title. Every other
        // case uses the content type's own title.
        val titleResId = when (videoDataType) {
            VideoWorkoutContentType.VOD_VIDEO -> videoDataType.titleResId
            VideoWorkoutContentType.CLUB_VIDEO -> {
                if (userDetails.hasCoachingFeatures()) {
                    velrato.android.virtuagym.pro.boutiquefitnessstudio.R.string.video_library
                } else {
                    videoDataType.titleResId
                }
            }
        }

        setTitle(titleResId)
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun loadData() {
        explorePresenter.loadData()
    }

    override fun setViews() {
        super.setViews()
        setTitleForContentType(videoDataType)
        // The presenter reads this widget's content type through view when it loads, so this
        // assignment must come before loadData.
        explorePresenter.view = this
    }

    override fun shouldShowContent(): Boolean {
        return when (videoDataType) {
            // VOD is hidden only for a logged-in user whose club has on-demand disabled. For
            // example, a logged-out user always sees it.
            VideoWorkoutContentType.VOD_VIDEO -> !(userDetails.isLoggedIn && !clubFeatures.isFitnessOnDemandEnabled)
            VideoWorkoutContentType.CLUB_VIDEO -> clubFeatures.isVideoWorkoutsEnabled
        }
    }

    override fun openOverviewScreen() {
        with(AnalyticsParameterBuilder()) {
            // explorePresenter.view is this widget, so this is the same value as videoDataType.
            add(AnalyticsParameterEvent.CONTENT_TYPE, explorePresenter.view.videoDataType.type)
            explorePresenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, this)
        }

        val timestamp = Timestamp.now()
        // Only club content opens the overview in discover mode. The second Config argument is
        // passed as null.
        val isDiscover = explorePresenter.view.videoDataType == VideoWorkoutContentType.CLUB_VIDEO
        val hasCoachingFeatures = explorePresenter.userDetails.hasCoachingFeatures()

        explorePresenter.navigator.openVideoWorkoutOverview(VideoWorkoutOverviewActivity.Config(explorePresenter.view.videoDataType, null, timestamp, isDiscover, hasCoachingFeatures))
        // The optional listener is notified only after navigation has been requested.
        listener?.onShowAllClicked()
    }

    override fun openVideoDetailScreen(item: VideoWorkoutListItem) {
        with(AnalyticsParameterBuilder()) {
            add(AnalyticsParameterEvent.CONTENT_TYPE, explorePresenter.view.videoDataType.type)
            explorePresenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, this)
        }

        // The base class opens the detail screen after the click has been logged.
        super.openVideoDetailScreen(item)
    }

    override fun showItems(items: List<VideoWorkoutListItem>) {
        setVisible()
        // This is the widget's own videoItems, a separate field from the presenter's copy.
        videoItems = items
        // The adapter is fed only when the recycler view exists. Otherwise the items are kept only
        // in videoItems.
        if (recyclerView != null) {
            adapter.submitList(items)
        }
    }

    override fun hide() {
        setGone()
    }

    override fun setAttributes(attrs: AttributeSet) {
        attrs.getStyleable(context, velrato.android.virtuagym.pro.boutiquefitnessstudio.R.styleable.VideoWorkoutExploreWidget) {
            // Reads the styleable's first attribute. 0 gives VOD and 1 gives CLUB. A missing
            // attribute defaults to -1 and, like any other value, throws, so every layout using
            // this widget must set it.
            videoDataType = when (getInt(0, -1)) {
                0 -> VideoWorkoutContentType.VOD_VIDEO
                1 -> VideoWorkoutContentType.CLUB_VIDEO
                else -> throw Exception("Please assign a correct contentType in layout file.")
            }
        }
    }

    override fun navigateToVideoDetail(item: VideoWorkoutListItem) {
        val isClubContent = explorePresenter.view.videoDataType == VideoWorkoutContentType.CLUB_VIDEO
        val hasCoachingFeatures = explorePresenter.userDetails.hasCoachingFeatures()
        val timestamp = Timestamp.now()
        // The timestamp is taken at the moment of the click and passed along with the item's id
        // and content type.
        explorePresenter.navigator.openVideoWorkoutDetail(VideoWorkoutDetailActivity.Config(item.id, item.contentType, isClubContent, hasCoachingFeatures, timestamp))
    }
}
