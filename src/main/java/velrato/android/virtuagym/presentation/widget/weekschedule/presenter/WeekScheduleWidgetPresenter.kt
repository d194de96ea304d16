/*
 * Loads upcoming items for the week-schedule widget when the view resumes, then shows either the
 * list or the empty state on the attached view. The widget also reads the injected navigator and
 * click interactor to handle taps. `view` is lateinit, so it must be assigned before
 * `onViewResumed` is called.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.presenter

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.widget.weekschedule.model.GalleLioBus
import velrato.android.virtuagym.presentation.widget.weekschedule.model.GalleLioInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class WeekScheduleWidgetPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    @Inject
    lateinit var galleLioInteractor: GalleLioInteractor

    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var galleLioBus: GalleLioBus

    fun onViewResumed() {
        // Each resume starts a new coroutine in the presenter's scope, which lets the suspending
        // interactor call run without blocking the caller.
        scope.launch {
            loadData()
        }
    }

    private suspend fun loadData() {
        val galleLioItems = galleLioInteractor.retrieveGalleLioItems(2)

        // Exactly one of list and empty state is left visible. In the empty branch the adapter is
        // not cleared, so earlier items stay in it while the list is hidden.
        if (galleLioItems.isNotEmpty()) {
            view.showList()
            view.hideEmptyState()
            view.showItems(galleLioItems)
        } else {
            view.hideList()
            view.showEmptyState()
        }
    }

    interface View {
        fun showItems(items: List<ListItem>)
        fun hideList()
        fun showList()
        fun hideEmptyState()
        fun showEmptyState()
    }

}
