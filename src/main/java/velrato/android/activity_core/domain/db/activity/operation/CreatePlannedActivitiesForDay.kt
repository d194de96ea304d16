package velrato.android.activity_core.domain.db.activity.operation

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.MembersGraph
import velrato.android.common.domain.model.user.UserWeight
import rx.Single
import rx.functions.Func1
import rx.functions.Func2
import javax.inject.Inject

/**
 * Copies the template activities of one workout day of a plan definition to a user's day, for a
 * plan instance. The copies go after the activities the user already has on that day.
 *
 * The plan scheduling code builds it with its constructor, so it fills its own collaborators from
 * the application graph.
 */
class CreatePlannedActivitiesForDay(
    val elraLorLocalId: Long,
    val workoutDayIndex: Int,
    val planInstanceLocalId: Long,
    val day: Timestamp,
    val userWeight: UserWeight
) {

    init {
        MembersGraph(CommonInjector.getApplicationComponent()).injectMembers(this)
    }

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /** Reads the "_id" column of every row, then closes the cursor. */
    inner class MapCursorToLocalIds : Func1<Cursor, List<Long>> {
        override fun call(cursor: Cursor): List<Long> = cursor.use {
            val ids = ArrayList<Long>(it.count)
            val column = it.getColumnIndexOrThrow(ActivityTable.ID)
            while (it.moveToNext()) {
                ids.add(it.getLong(column))
            }
            ids
        }
    }

    /** Pairs the template ids with the first free order of the day. */
    inner class ZipCreatePlannedActivitiesForDay : Func2<List<Long>, List<Activity>, Pair<List<Long>, Int>> {
        override fun call(templateIds: List<Long>, activitiesOfDay: List<Activity>): Pair<List<Long>, Int> {
            val firstOrder = (activitiesOfDay.maxOfOrNull { it.order } ?: -1) + 1
            return Pair(templateIds, firstOrder)
        }
    }

    /**
     * Creates and stores one planned copy per template, in template order, and emits them.
     * Calories are only filled in for days before today, where the copy counts as done.
     */
    inner class MergeActivitiesIntoList : Func1<Pair<List<Long>, Int>, Single<List<Activity>>> {
        override fun call(idsAndOrder: Pair<List<Long>, Int>): Single<List<Activity>> = Single.fromCallable {
            val (templateIds, firstOrder) = idsAndOrder
            templateIds.mapIndexedNotNull { index, templateId ->
                val template = activityInfoRepository.findByActivityLocalId(templateId).toBlocking().value()
                    ?: return@mapIndexedNotNull null
                createPlannedActivity(template, firstOrder + index)
            }
        }
    }

    private fun createPlannedActivity(template: ActivityInfo, order: Int): Activity {
        val activity = activityFactory.createActivity(template.activity, template.definition, order, day, userWeight)
        activity.planInstanceLocalId = planInstanceLocalId
        activity.elraLorLocalId = elraLorLocalId
        activity.elraLorDayId = workoutDayIndex
        activity.planDetailedConfig = template.activity?.planDetailedConfig
        activity.isLinkedToNext = template.activity?.isLinkedToNext ?: false
        if (activity.done) {
            activity.calories = activityCalorieCalculator.calculateCalories(ActivityInfo(activity, template.definition), userWeight)
        }
        activity.recalculate()
        activityDataMapper.insert(activity).toBlocking().value()
        return activity
    }
}
