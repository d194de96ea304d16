/*
 * Decides whether a day of device data inserts a new activity, updates a stored one or changes
 * nothing. loadActivity looks up the stored activity by type, origin technical name, day and
 * order. A CreateOrUpdateActivityAction then receives that result: when it is null, a new record
 * is built through the factory using the user's next order and is saved. When shouldUpdate holds,
 * the stored record is changed in place and saved. Otherwise the action emits 0. Steps only ever
 * update upward when more steps arrive, and sleep only when the duration is longer.
 */
package velrato.android.features.zallafen.domain.model.jstyle.common.service

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.ActivityForDay
import rx.Single
import rx.functions.Func1
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class JStyleActivityInteractor @Inject constructor() {
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var jStyleActivityFactory: JStyleActivityFactory
    @Inject lateinit var model: ZallaFenDevice.Model

    /**
     * When sleepMinutes is zero or negative it returns Single.just(0) without touching the
     * repository. In every other case forDay must be non-null, because loadActivity forces it.
     */
    fun createSleepActivity(sleepMinutes: Int, forDay: Timestamp?, order: Int): Single<Int> {
        return if (sleepMinutes > 0) {
            loadActivity(JStyleActivityFactory.SLEEP_ACTIVITY_TYPE_ID, forDay, order).flatMap(CreateOrUpdateSleepActivityForDay(sleepMinutes, forDay))
        } else {
            Single.just(0)
        }
    }

    fun loadActivity(activityTypeId: Long, timestamp: Timestamp?, order: Int): Single<Activity> {
        // A null timestamp throws NullPointerException here, before any query runs.
        return activityRepository.findActivity(activityTypeId, model.externalOrigin.getTechnicalName(), timestamp!!, order)
    }

    abstract inner class CreateOrUpdateActivityAction : Func1<Activity?, Single<Int>> {

        /**
         * The result is whatever save emits, or 0 when nothing is written.
         */
        override fun call(activity: Activity?): Single<Int> {
            return if (activity == null) {
                loadExistingActivity().flatMap { activityDataMapper.save(it) }
            } else if (shouldUpdate(activity)) {
                val updatedActivity = updateActivity(activity)
                activityDataMapper.save(updatedActivity)
            } else {
                Single.just(0)
            }
        }

        /**
         * @return false, when activity should be used as-is without saving to DB. true, when activity should be saved to DB with additional values from the JStyle data.
         */
        abstract fun shouldUpdate(activity: Activity): Boolean

        /**
         * @return The activity to insert/update
         */
        abstract fun loadExistingActivity(): Single<Activity>

        abstract fun updateActivity(activity: Activity): Activity
    }

    inner class CreateOrUpdateStepsActivityForDay(private val activityForDay: ActivityForDay) : CreateOrUpdateActivityAction() {

        override fun shouldUpdate(activity: Activity): Boolean {
            // This throws if the stored steps are null. When the device reports 8000 steps against
            // 7500 stored, the record is updated; when the counts are equal or the device reports
            // fewer, nothing is saved.
            return activityForDay.totalSteps > activity.steps!!
        }

        /**
         * A new record gets the user's next order for that day, not the order used for the lookup.
         */
        override fun loadExistingActivity(): Single<Activity> {
            val factory = jStyleActivityFactory
            val userId = factory.userDetails.activeUserId
            return factory.activityRepository.getNextOrder(userId, activityForDay.timestamp)
                .map(factory.CreateStepsActivityWithOrder(activityForDay))
        }

        /**
         * Mutates and returns the same instance that was passed in.
         */
        override fun updateActivity(activity: Activity): Activity {
            // As at creation, the device's kilometres are converted to miles for a miles user.
            val distance = Distance(if (distanceUnit == DistanceUnit.MILES)
                jStyleActivityFactory.distanceConverter.kilometersToMiles(activityForDay.distanceKm)
            else
                activityForDay.distanceKm,
                distanceUnit)
            val duration = Duration((activityForDay.durationMinutes * 60).toLong(), TimeUnit.SECONDS)
            activity.updateSteps(activityForDay.totalSteps)
            activity.updateDistance(distance)
            activity.updateDuration(duration)
            activity.calories = activityForDay.calories
            // recalculate runs last, after steps, distance, duration and calories have all been
            // set.
            activity.recalculate()
            return activity
        }
    }

    inner class CreateOrUpdateSleepActivityForDay(private val sleepMinutes: Int, private val forDay: Timestamp?) : CreateOrUpdateActivityAction() {

        override fun loadExistingActivity(): Single<Activity> {
            val factory = jStyleActivityFactory
            // A null day throws here. createSleepActivity already fails earlier in that case,
            // inside loadActivity.
            val day = forDay!!
            val userId = factory.userDetails.activeUserId
            return factory.activityRepository.getNextOrder(userId, day)
                .map(factory.CreateSleepActivityWithOrder(sleepMinutes, day))
        }

        /**
         * Only the duration changes, and the stored steps, calories and distance are left as they
         * are.
         */
        override fun updateActivity(activity: Activity): Activity {
            activity.updateDuration(Duration(sleepMinutes.toLong(), TimeUnit.MINUTES))
            return activity
        }

        override fun shouldUpdate(activity: Activity): Boolean {
            // Compares in seconds. For example, 420 minutes is 25200 s; against 24000 s stored,
            // this is an update, while an equal or shorter duration leaves the record untouched.
            return Duration(sleepMinutes.toLong(), TimeUnit.MINUTES).totalSeconds > activity.duration.totalSeconds
        }
    }
}
