/*
 * Imports exercises recorded on the watch as activities. syncExercises sets an
 * ExerciseListListener on the connection, sends the request and waits up to five seconds for the
 * list. Each exercise is then checked against stored activities by origin, timestamp, user,
 * definition and duration. Only exercises with no match get a new activity, which is filled with
 * distance, speed, steps, calories and origin and then inserted. The injected fields must be set
 * before any method runs.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import com.caltenex.ble.conn.CRPBleConnection
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.await
import velrato.android.common.extensions.ifTrue
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ZallaFenWatchExerciseInteractor @Inject constructor() {

    class Exercise(info: CRPMovementHeartRateInfo, val type: Type) {

        val timestamp = Timestamp.getRelevantTimeForTimestamp(info.endTime)
        /**
         * The duration is the end time minus the start time in milliseconds, so a start of 1000
         * and an end of 601000 gives 600 s.
         */
        val duration = Duration((info.endTime - info.startTime), TimeUnit.MILLISECONDS)
        val distanceMeters = info.distance
        val steps = info.steps
        val calories = info.calories

        // Maps the exercise type id reported by the watch to an activity definition.
        enum class Type(
            val id: Int,
            val activityDefinitionId: Long
        ) {
            WALKING(0, 161),
            RUNNING(1, 511),
            BIKING(2, 512),
            ROPE_SKIPPING(3, 10071),
            BADMINTON(4, 29),
            BASKETBALL(5, 31),
            FOOTBALL(6, 133),
            SWIMMING(7, 22467)
        }
    }

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var distanceConverter: DistanceConverter

    /**
     * The `!!` throws if the factory's result carries no activity.
     */
    suspend fun createNewActivityForExercise(exercise: Exercise): Activity {
        return activityFactory.createNewForDayRx(
            exercise.type.activityDefinitionId,
            exercise.timestamp,
            false
        ).await().activity!!
    }

    /**
     * This is the duplicate check: among activities of this origin at the exercise's timestamp for
     * the current user, a match needs the same definition and the same whole number of seconds.
     */
    suspend fun findActivityForExercise(exercise: Exercise): Activity? {
        return activityRepository.findByExternalOrigin(
            ExternalOrigin.NEO_HEALTH_WATCH.technicalName,
            exercise.timestamp,
            userDetails.userId
        ).find {
            it.activityDefinitionId == exercise.type.activityDefinitionId && it.duration.totalSeconds == exercise.duration.totalSeconds
        }
    }

    /**
     * syncExercises retrieves the exercises stored in the watch and transforms them into real data
     * e.g: It creates the activities corresponding to the exercises.
     * Returns false when the watch does not answer in time.
     */
    suspend fun syncExercises(connection: CRPBleConnection): Boolean {
        // If the listener does not resume within 5000 ms, the block is cancelled and gives null,
        // so the method returns false and writes nothing.
        val exercises = withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine<List<Exercise>> { continuation ->
                connection.setHeartRateChangeListener(ExerciseListListener(continuation))
                connection.sendCommand55()
            }
        } ?: return false
        // Exercises are handled one after another, and each finishes its lookup and insert before
        // the next starts.
        exercises.forEach { replaceExerciseActivities(it) }
        return true
    }

    /**
     * replaceExerciseActivities creates an activity for the exercise unless one already exists
     */
    suspend fun replaceExerciseActivities(exercise: Exercise) {

        val existingActivity = findActivityForExercise(exercise)
        if (existingActivity != null) {
            return
        }

        val newActivity = createNewActivityForExercise(exercise)
        val distanceUnit = userDetails.distanceUnit
        // Meters are turned into kilometers and then into the user's unit, so 5000 m gives 5 km,
        // or about 3.11 when the user's unit is miles.
        val intent = Distance(
            distanceConverter.toUserUnit(
                ((exercise.distanceMeters.toFloat()) / 1000f),
                DistanceUnit.KM
            ),
            distanceUnit
        )
        // Speed is distance divided by hours, so 5 km over 1800 s (0.5 h) gives 10 in the user's
        // unit per hour.
        val avgVelocity = Velocity(
            valueInUserUnit = intent.inUserUnit / (exercise.duration.totalSeconds.toFloat() / 3600f),
            unit = (distanceUnit == DistanceUnit.KM).ifTrue(VelocityUnit.KPH) ?: VelocityUnit.MPH
        )

        newActivity.updateDistance(intent)
        newActivity.updateSpeed(avgVelocity)
        newActivity.updateSteps(exercise.steps)
        newActivity.calories = exercise.calories
        newActivity.markModified()
        newActivity.externalOrigin = ExternalOrigin.NEO_HEALTH_WATCH
        newActivity.markModified()
        // The id comes from the watch's type id, so every RUNNING exercise gets
        // neo_health_watch_workout_1.
        newActivity.externalId = "neo_health_watch_workout_${exercise.type.id}"
        newActivity.markModified()
        newActivity.updateDuration(exercise.duration)
        newActivity.markDone()

        // The activity is inserted only after it has been filled and marked done.
        activityDataMapper.insert(newActivity)
    }
}
