/*
 * Turns one day of device data into new steps or sleep Activity records. Each inner class is a
 * Func1 that receives the next order number and returns an Activity that is not yet saved: it is
 * stamped at the start of the given day, gets a fresh random UUID, takes the current time as
 * creation time and carries the model's external origin. The inner classes read the outer injected
 * fields when call runs, so injection has to be finished by then. Apart from the fresh UUID and
 * the current time, two calls with the same input and order build matching records.
 */
package velrato.android.features.zallafen.domain.model.jstyle.common.service

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.ActivityForDay
import rx.functions.Func1
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * All dependencies are lateinit field injections, so reading any of them before injection throws
 * UninitializedPropertyAccessException.
 */
class JStyleActivityFactory @Inject constructor() {
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceConverter: DistanceConverter
    @Inject lateinit var model: ZallaFenDevice.Model

    inner class CreateStepsActivityWithOrder(private val activityForDay: ActivityForDay) : Func1<Int?, Activity> {

        /**
         * The order comes from the surrounding Single chain and must not be null, because the
         * constructor call below forces it with !!.
         */
        override fun call(order: Int?): Activity {
            val userId = userDetails.activeUserId
            // The record is pinned to the start of the reported day, while its creation time
            // further down is now.
            var timestamp = activityForDay.timestamp.startOfDay()
            // Minutes become seconds before wrapping; for example, 45 minutes gives Duration(2700,
            // SECONDS).
            var duration = Duration((activityForDay.durationMinutes * 60).toLong(), TimeUnit.SECONDS)
            // True only while the end of that day still lies after now; for a day that is already
            // over it is false.
            val isToday = timestamp.endOfDay().isAfter(Timestamp.Factory.now())
            val calories = activityForDay.calories
            val velocity = Velocity(0f, velocityUnit)
            // The device value is taken as kilometres. For a miles user it is converted, so 5 km
            // is stored as about 3.1 miles; for any other unit the raw number is kept and labelled
            // with that unit.
            val distance = Distance(if (distanceUnit == DistanceUnit.MILES)
                distanceConverter.kilometersToMiles(activityForDay.distanceKm)
            else
                activityForDay.distanceKm,
                distanceUnit)

            return Activity(
                null,
                null,
                STEPS_ACTIVITY_TYPE_ID,
                userId,
                0,
                activityForDay.totalSteps,
                duration,
                isToday,
                calories,
                velocity,
                distance,
                null,
                null,
                null,
                null,
                null,
                order!!,
                timestamp,
                Timestamp.Factory.now(),
                ArrayList<StrengthSet>(),
                SetType.REPS,
                null,
                null,
                "steps",
                model.externalOrigin,
                false,
                UUID.randomUUID().toString(),
                null,
                null,
                true,
                false
            )
        }

    }

    /**
     * Builds a sleep record with zero steps, calories, velocity and distance, carrying only the
     * slept minutes as its duration.
     */
    inner class CreateSleepActivityWithOrder(private val sleepMinutes: Int, private val forDay: Timestamp) : Func1<Int?, Activity> {

        /**
         * As with steps, a null order throws at the !! below.
         */
        override fun call(order: Int?): Activity {
            val userId = userDetails.activeUserId

            return Activity(
                null,
                null,
                SLEEP_ACTIVITY_TYPE_ID,
                userId,
                0,
                0,
                Duration(sleepMinutes.toLong(), TimeUnit.MINUTES),
                forDay.endOfDay().isAfter(Timestamp.Factory.now()),
                0,
                Velocity(0f, velocityUnit),
                Distance(0f, distanceUnit),
                null,
                null,
                null,
                null,
                null,
                order!!,
                forDay.startOfDay(),
                Timestamp.Factory.now(),
                ArrayList<StrengthSet>(),
                SetType.REPS,
                null,
                null,
                "sleep",
                model.externalOrigin,
                false,
                UUID.randomUUID().toString(),
                null,
                null,
                true,
                false
            )
        }
    }

    /**
     * The interactor uses these type ids both to look up stored activities and to create new ones.
     */
    companion object {
        const val STEPS_ACTIVITY_TYPE_ID = 517L
        const val SLEEP_ACTIVITY_TYPE_ID = 145L
    }
}
