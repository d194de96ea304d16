/*
 * Pulls daily step totals from a connected watch and stores each day as a steps activity.
 * syncSteps registers a step listener, sends one request per day to read, and waits up to five
 * seconds for the answers. It then hands each collected day to replaceStepsActivitiesForDay, which
 * creates or updates that day's activity through the repository and mapper.
 * createNewStepsActivityForDay supplies a fresh activity when none exists for the day.
 */
package velrato.android.features.zallafen.domain.model.jstyle.device.watch

import com.caltenex.ble.conn.CRPBleConnection
import com.caltenex.ble.conn.bean.CRPStepInfo
import com.caltenex.ble.conn.listener.CRPStepChangeListener
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.await
import velrato.android.common.extensions.forEachAsync
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class ZallaFenWatchStepsInteractor @Inject constructor() {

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
     * Returns false when the watch does not answer in time, otherwise true after the collected
     * days are passed on.
     */
    suspend fun syncSteps(
        connection: CRPBleConnection,
        lastSyncDate: Long,
    ): Boolean {
        // Caps how many earlier days are requested: today plus at most two more.
        val days = 2
        // A lastSyncDate of 0 or below means no prior sync, so all capped days are read. Example:
        // a sync three days ago gives 3, which still requests days 0, 1 and 2.
        val lastSyncDay: Int =
            if (lastSyncDate > 0) {
                Timestamp.fromMillis(lastSyncDate).getDaysDiff(Timestamp.now())
            } else {
                days
            }
        // After 5000 ms the wait is cancelled and yields null. With a negative lastSyncDay no
        // command is sent and no callback resumes, so this path always ends by timeout.
        val stepsForDay: List<StepsForDay> = withTimeoutOrNull(5000) {
            suspendCancellableCoroutine { continuation ->
                val stepsList = ArrayList<StepsForDay>()
                connection.setStepChangeListener(object : CRPStepChangeListener {
                    override fun onStepChange(crpStepInfo: CRPStepInfo?) {
                        crpStepInfo?.let {
                            stepsList.add(StepsForDay(it, Timestamp.now()))
                        }
                        // Only when just today was requested does today's reading end the wait.
                        // The isActive check prevents a second resume, which would throw.
                        if (lastSyncDay == 0 && continuation.isActive) {
                            continuation.resume(stepsList)
                        }
                    }

                    // i counts days back from now, so the stored day is i days before today.
                    override fun onPastStepChange(i: Int, crpStepInfo: CRPStepInfo?) {
                        crpStepInfo?.let {
                            stepsList.add(StepsForDay(it, Timestamp.daysFromNow(-i)))
                        }
                        // The oldest day asked for answers last.
                        if (i >= minOf(lastSyncDay, days) && continuation.isActive) {
                            continuation.resume(stepsList)
                        }
                    }
                })

                // These thresholds must match the resume conditions above, or the wait can only
                // end by timeout.
                if (lastSyncDay >= 0) {
                    connection.sendStepCommand16()
                }
                if (lastSyncDay >= 1) {
                    connection.sendCommand51(1)
                }
                if (lastSyncDay >= 2) {
                    connection.sendCommand51(2)
                }
            }
        }
            ?: return false // Timed out

        stepsForDay.forEachAsync { replaceStepsActivitiesForDay(it) }
        return true
    }

    /**
     * Zero or negative counts are skipped, so a day without steps never creates an activity.
     */
    suspend fun replaceStepsActivitiesForDay(day: StepsForDay) {
        if (day.stepInfo.steps <= 0) {
            return
        }

        // 517 is the id of the steps activity definition
        val monthlyStepsActivity =
            activityRepository.findExternalActivityForDay(
                517L,
                ExternalOrigin.NEO_HEALTH_WATCH.technicalName,
                day.day,
                userDetails.userId,
            ).await()
        // -1 marks a missing activity, so any positive count differs and falls through to an
        // insert.
        val steps = monthlyStepsActivity?.steps ?: -1
        if (steps == day.stepInfo.steps) {
            // Leaving same data
            return
        }

        // Decided before the fallback below, since afterwards activity is never null and insert
        // and update could no longer be told apart.
        val isNewActivity = monthlyStepsActivity == null
        val activity =
            monthlyStepsActivity
                ?: createNewStepsActivityForDay(day.day)

        // The device distance is divided by 1000 and read as kilometres, so 2500 becomes 2.5 km,
        // then converted to the user's unit.
        val distanceInUserUnit = distanceConverter.toUserUnit(day.stepInfo.distance / 1000.0f, DistanceUnit.KM)
        activity.updateDistance(
            Distance(
                value = distanceInUserUnit,
                unit = userDetails.distanceUnit,
            ),
        )
        activity.updateSteps(day.stepInfo.steps)
        activity.calories = day.stepInfo.calories
        activity.onFieldChanged()
        activity.externalOrigin = ExternalOrigin.NEO_HEALTH_WATCH
        activity.onFieldChanged()
        activity.externalDataType = "steps"
        activity.onFieldChanged()
        activity.updateDuration(Duration.ZERO)
        // Runs once every field is set, before the insert or update.
        activity.prepareForSave()
        if (isNewActivity) {
            activityDataMapper.insert(activity)
        } else {
            activityDataMapper.update(activity)
        }
    }

    suspend fun createNewStepsActivityForDay(date: Timestamp): Activity {
        val activityInfo = activityFactory
            .createNewForDayRx(517L, date, false)
            .await()
        // Throws a NullPointerException if the factory returns no activity.
        return activityInfo.activity!!
    }

    /**
     * Pairs one device reading with the day it is stored under.
     */
    class StepsForDay(val stepInfo: CRPStepInfo, val day: Timestamp)
}
