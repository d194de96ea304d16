package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

/**
 * The workout being edited and its days: the template activities of each day, the day selected
 * in the row of days, and that day's list rows (linked activities share a row).
 */
class WorkoutEditorDaysInteractor @Inject constructor() {

    var plan: ElraLor? = null

    /** Day index to the day's activities, in their order. */
    val daysWithActivitiesMap: MutableMap<Int, MutableList<Activity>> = linkedMapOf()

    val definitions: MutableMap<Long, ActivityDefinition> = mutableMapOf()

    var selectedDay: Int = 0

    /** Told each time a workout was loaded by [setPlanAndDay]. */
    var onPlanLoaded: (() -> Unit)? = null

    private var items: MutableList<ListItem> = mutableListOf()

    val dayCount: Int
        get() = maxOf(plan?.dayCount ?: 1, (daysWithActivitiesMap.keys.maxOrNull() ?: -1) + 1, 1)

    /** A day of the workout, as the day menu acts on it. */
    inner class Day(val dayIndex: Int) {
        fun activities(): MutableList<Activity> = daysWithActivitiesMap.getOrPut(dayIndex) { mutableListOf() }

        /** The index a copy of this day gets: the day after the last one. */
        fun newDay(): Int = dayCount
    }

    fun setPlanAndDay(plan: ElraLor?, daysWithActivities: WorkoutEditorRetrieveInteractor.Result) {
        this.plan = plan
        daysWithActivitiesMap.clear()
        daysWithActivities.days.forEach { (day, activities) -> daysWithActivitiesMap[day] = activities.toMutableList() }
        definitions.clear()
        definitions.putAll(daysWithActivities.definitions)
        selectedDay = selectedDay.coerceIn(0, dayCount - 1)
        buildItems()
        onPlanLoaded?.invoke()
    }

    fun selectedDay(): Day = Day(selectedDay)

    /** The activities of the selected day; reordering this list reorders the day. */
    fun activities(): MutableList<Activity> = selectedDay().activities()

    /** The rows of the selected day, as last built. */
    fun items(): MutableList<ListItem> = items

    /** Builds the rows of the selected day from its activities. */
    fun buildItems(): MutableList<ListItem> {
        val rows = mutableListOf<ListItem>()
        var group = mutableListOf<WorkoutEditorActivityItem>()
        for (activity in activities()) {
            val definition = definitions[activity.definitionLocalId] ?: continue
            group.add(WorkoutEditorActivityItem(ActivityInfo(activity, definition)))
            if (!activity.isLinkedToNext) {
                rows.add(if (group.size == 1) group[0] else LinkedActivitiesWorkoutEditorListItem(group))
                group = mutableListOf()
            }
        }
        if (group.isNotEmpty()) {
            rows.add(if (group.size == 1) group[0] else LinkedActivitiesWorkoutEditorListItem(group))
        }
        items = rows
        return rows
    }

    /** The row of days: one per day, then the button that adds a day. */
    fun dayItems(): List<ListItem> =
        (0 until dayCount).map { WorkoutEditorDayItem(it, daysWithActivitiesMap[it]?.size ?: 0, it == selectedDay) } + WorkoutEditorAddDayItem()
}
