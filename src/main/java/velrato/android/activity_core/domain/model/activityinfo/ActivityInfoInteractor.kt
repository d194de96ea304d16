package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import rx.Single
import javax.inject.Inject

/**
 * Changes to an activity info that are stored straight away.
 */
class ActivityInfoInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    /** Marks the activity done with its calories worked out, and stores it. */
    fun markDone(activityInfo: ActivityInfo): Single<Int> {
        val activity = activityInfo.activity!!
        activity.calories = activityCalorieCalculator.calculateCalories(activityInfo)
        activity.markDone()
        return activityDataMapper.update(activity)
    }

    fun markNotDone(activityInfo: ActivityInfo): Single<Int> {
        val activity = activityInfo.activity!!
        activity.resetDone()
        return activityDataMapper.update(activity)
    }

    /** A copy of the info whose activity is the same object, for screens that replace it. */
    fun fromActivityInfo(activityInfo: ActivityInfo): ActivityInfo =
        ActivityInfo(activityInfo.activity, activityInfo.definition)
}
