package velrato.android.ui.activity.presentation.widget.activity.listitem

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import javax.inject.Inject

/**
 * Links diary activities into a group that is done one after the other without rest, or undoes
 * the group. A group is the activities in list order, each linked to the next but the last.
 */
class ActivityListItemLinkInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var orderInteractor: ActivityListItemOrderInteractor

    /**
     * Links [activities] into one group and stores them; then stores the day's order as
     * [orderedItems] shows it, with the group's activities next to each other.
     */
    fun link(activities: List<Activity>, orderedItems: List<*>): Single<Int> =
        store(activities.mapIndexed { i, activity -> activity to (i < activities.size - 1) }, orderedItems)

    /** Takes [activities] out of their group, stores them and then the day's order. */
    fun unlink(activities: List<Activity>, orderedItems: List<*>): Single<Int> =
        store(activities.map { it to false }, orderedItems)

    private fun store(links: List<Pair<Activity, Boolean>>, orderedItems: List<*>): Single<Int> {
        if (links.isEmpty()) {
            return orderInteractor.updateOrder(orderedItems)
        }
        val updates = links.map { (activity, linked) ->
            activity.isLinked = linked
            activity.markModified()
            activityDataMapper.update(activity)
        }
        return Single.zip(updates) { results -> results.size }.flatMap { orderInteractor.updateOrder(orderedItems) }
    }
}
