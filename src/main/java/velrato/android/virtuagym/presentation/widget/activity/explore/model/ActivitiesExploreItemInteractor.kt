/*
 * Loads a short page of activity definitions from the repository and wraps each one in a list item
 * for the explore card.
 */
package velrato.android.virtuagym.presentation.widget.activity.explore.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import javax.inject.Inject

/** The activities the explore card offers: the first enabled definitions by name. */
class ActivitiesExploreItemInteractor @Inject constructor() {

    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    /**
     * Passes MAX_ITEMS and 0, with every other argument null or empty; each definition returned
     * becomes one ActivityListItem.
     */
    suspend fun getActivities(): List<ActivityListItem> =
        activityDefinitionRepository.search(null, null, emptyList(), null, null, MAX_ITEMS, 0).map { ActivityListItem(it) }

    companion object {
        const val MAX_ITEMS = 6
    }
}
