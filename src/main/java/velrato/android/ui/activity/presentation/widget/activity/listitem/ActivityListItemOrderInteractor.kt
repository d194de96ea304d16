package velrato.android.ui.activity.presentation.widget.activity.listitem

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import javax.inject.Inject

/** Stores the order of a diary day's activities as the list shows them. */
class ActivityListItemOrderInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Gives each activity in [items] its position (the activities of a linked group one after the
     * other) and stores the ones whose position changed. Emits the number of activities stored.
     */
    fun updateOrder(items: List<*>): Single<Int> {
        val activities = items.flatMap { item ->
            when (item) {
                is ActivityDiaryDayItem -> listOfNotNull(item.activity)
                is LinkedActivitiesDiaryDayListItem -> item.activities.mapNotNull { it.activity }
                is Activity -> listOf(item)
                else -> emptyList()
            }
        }
        val changed = activities.withIndex().filter { (position, activity) -> activity.order != position }
        if (changed.isEmpty()) {
            return Single.just(0)
        }
        val updates = changed.map { (position, activity) ->
            activity.order = position
            activity.markModified()
            activityDataMapper.update(activity)
        }
        return Single.zip(updates) { results -> results.sumOf { it as Int } }
    }
}
