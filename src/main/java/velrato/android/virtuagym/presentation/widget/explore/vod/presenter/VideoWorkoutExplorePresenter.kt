/*
 * Loads the video workout list for whatever content type the attached view reports, caches when it
 * last loaded, and pushes the result back to the view. The view must be assigned before loadData
 * is called, because the launched coroutine reads view.videoDataType. A non-empty result is shown
 * and an empty one hides the view.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class VideoWorkoutExplorePresenter @Inject constructor() : Presenter() {

    /**
     * Has to be set before loadData, or the coroutine throws on the uninitialized lateinit.
     */
    lateinit var view: VideoWorkoutExplorePresenter.View

    /**
     * Stays null until the first fetch returns. It is set only after that fetch, so a second
     * loadData call while one is still running starts another fetch.
     */
    private var lastLoadedAt: Timestamp? = null

    @Inject
    lateinit var interactor: VideoWorkoutExploreInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Empty until the first load, then replaced on every successful fetch.
     */
    var videoItems: List<VideoWorkoutListItem> = emptyList()

    fun loadData() {
        // Reload when nothing was loaded yet or the last load has expired
        val loadedAt = lastLoadedAt
        if (loadedAt == null || Timestamp.isExpired(loadedAt)) {
            scope.launch {
                videoItems = interactor.getVideoItems(view.videoDataType)
                lastLoadedAt = Timestamp.now()

                if (videoItems.isNotEmpty()) {
                    view.showItems(videoItems)
                } else {
                    view.hide()
                }
            }
        }
    }

    interface View {
        val videoDataType: VideoWorkoutContentType
        fun hide()
        fun showItems(items: List<VideoWorkoutListItem>)
    }
}
