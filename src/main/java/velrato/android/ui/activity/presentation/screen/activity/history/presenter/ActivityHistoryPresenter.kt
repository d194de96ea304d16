package velrato.android.ui.activity.presentation.screen.activity.history.presenter

import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import javax.inject.Inject

/**
 * History of one exercise for the signed-in user: every done activity made from the definition,
 * in a graph (oldest first) and in a list (newest first).
 */
class ActivityHistoryPresenter @Inject constructor() : Presenter() {

    interface View {
        val activityDefinitionRemoteId: Long

        fun setGraphItems(definition: ActivityDefinition, items: List<ActivityHistoryGraphItem>)

        fun setListItems(definition: ActivityDefinition, items: List<ActivityHistoryListItem>)

        fun setupFilterDropdown(definition: ActivityDefinition)
    }

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View

    /**
     * The graph and list are filled before the filter dropdown is set up, as setting it up applies
     * the first filter to the graph. An unknown definition shows nothing.
     */
    fun loadList() {
        presenterScope.launch {
            val definitionRemoteId = view.activityDefinitionRemoteId
            val definition = definitionRepository.findByRemoteId(definitionRemoteId).await() ?: return@launch
            val activities = activityRepository.findDoneForDefinition(userDetails.userId, definitionRemoteId)

            view.setGraphItems(definition, activities.map { ActivityHistoryGraphItem(it) })
            view.setListItems(definition, activities.asReversed().map { ActivityHistoryListItem(it) })
            view.setupFilterDropdown(definition)
        }
    }
}
