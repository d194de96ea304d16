/*
 * Loads the explore list of activities for its view and opens an activity's detail screen when one
 * is picked. loadData fetches items from the interactor in a coroutine on the presenter scope,
 * stores them with the time of loading, and pushes them to the view. Later calls skip fetching
 * until that time counts as outdated. Picking an item logs an analytics click event tagged with
 * the activity content type, then navigates with a flow config that shows the save and plan
 * buttons.
 */
package velrato.android.virtuagym.presentation.widget.activity.explore.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.activity.explore.model.ActivitiesExploreItemInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class ActivitiesExploreCardPresenter @Inject constructor() : Presenter() {
    companion object {
        private const val EXPLORE_CONTENT_TYPE = "activity"
    }

    interface View {
        fun showActivities(activities: List<ActivityListItem>)
    }

    /**
     * Must be assigned before a load finishes, since the coroutine calls showActivities on it.
     */
    lateinit var view: View

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var activitiesExploreItemInteractor: ActivitiesExploreItemInteractor

    /**
     * Stays uninitialized until the first load completes, and reading it earlier throws.
     */
    lateinit var activityItems: List<ActivityListItem>
    private var lastLoadTimestamp: Timestamp? = null

    fun loadData() {
        // Only reload when nothing was loaded yet or the last load is outdated
        val timestamp = lastLoadTimestamp
        if (timestamp == null || Timestamp.isOutdated(timestamp)) {
            presenterScope().launch {
                activityItems = activitiesExploreItemInteractor.getActivities()

                // The timestamp is set only after the fetch returns, so a fetch that throws leaves
                // it unchanged and the next call fetches again.
                lastLoadTimestamp = Timestamp.now()

                view.showActivities(activityItems)
            }
        }
    }

    fun showDetailsOfActivity(activityId: Long) {
        val parameterBuilder = AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_TYPE, EXPLORE_CONTENT_TYPE)
        }
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, parameterBuilder)

        val flowConfig = ActivityFlowConfig.Builder().apply {
            withTimestamp(Timestamp.now())
            showSaveButton = true
            showPlanButton = true
        }.build()
        navigator.openActivityDetail(activityId, flowConfig)
    }
}
