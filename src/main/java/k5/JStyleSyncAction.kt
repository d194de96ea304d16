/*
 * Acts as a staged subscriber callback for a JStyleService sync, with its behaviour chosen by
 * mode. Modes 0 and 1 collect incoming daily and detailed daily records into lists on the service.
 * Mode 2 turns those lists into body metrics and activity records, zips all the saves on the io
 * scheduler, and subscribes a mode-3 instance to the result. Mode 3, or any other value, hands a
 * JStyleServiceCallback of type 1 to the service's bluetooth interactor. Modes 0 and 1 therefore
 * have to run before mode 2 for anything to be saved.
 */
package k5

import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.zallafen.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.logging.Logger
import rx.Single
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Collections

/**
 * Callback for the JStyle sync service
 */
class JStyleSyncAction(private val service: JStyleService, private val mode: Int) : Action1<Any> {

    override fun call(o: Any) {
        when (mode) {
            0 -> {
                val activityForDay = o as ActivityForDay
                service.activityForDays.add(activityForDay)
            }
            1 -> {
                val activityForDay = o as DetailedActivityForDay
                service.detailedActivityForDays.add(activityForDay)
            }
            2 -> {
                // Save the collected activities and body metrics
                val singles = ArrayList<Single<*>>()
                singles.add(saveSteps())
                singles.add(saveSleep())
                // The combined save is kept in service.subscriptions; when both saves finish a
                // mode-3 action continues the flow, and errors are only logged.
                service.subscriptions.add(Single.create(ZipSinglesAction(singles))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(JStyleSyncAction(service, 3), OnErrorLogException())
                )
            }
            else -> {
                service.bluetoothInteractor.execute(JStyleServiceCallback(service, 1))
            }
        }
    }

    private fun saveSteps(): Single<*> {
        val stepsSingles = ArrayList<Single<*>>()
        val activities = service.activityForDays
        val bodyMetrics = ArrayList<BodyMetric>()

        // Sorting happens in place on the service's own list, ordering days by ActivityForDay's
        // natural order.
        Collections.sort(activities)

        var i = 0
        while (i < activities.size) {
            val activity = activities[i]
            Logger.log("ActivityForDay : " + activity.toString(), null)

            // Each metric is created in its own try, so one failing creation does not stop the
            // others or the loop.
            try {
                bodyMetrics.add(service.bodyMetricFactory.create("steps", activity.totalSteps.toFloat(), activity.timestamp))
            } catch (e: Exception) {
            }

            try {
                bodyMetrics.add(service.bodyMetricFactory.create("steps_distance", activity.distanceKm, activity.timestamp))
            } catch (e: Exception) {
            }

            try {
                bodyMetrics.add(service.bodyMetricFactory.create("steps_kcal", activity.calories.toFloat(), activity.timestamp))
            } catch (e: Exception) {
            }

            try {
                // Minutes become fractional hours, e.g. 90 minutes gives 1.5.
                bodyMetrics.add(service.bodyMetricFactory.create("hours_active", activity.durationMinutes / 60f, activity.timestamp))
            } catch (e: Exception) {
            }

            ++i
            if (i < activities.size) {
                val nextActivity = activities[i]
                val timestamp = activity.timestamp
                val calendar = timestamp.toCalendar(timestamp)
                calendar.add(Calendar.DAY_OF_YEAR, 1)

                // The result of this comparison is not used
                Timestamp.fromMillis(calendar.timeInMillis).isSameDay(nextActivity.timestamp)
            }

            try {
                bodyMetrics.add(service.bodyMetricFactory.create("hours_sleep", 0f, activity.timestamp))
            } catch (e: Exception) {
            }

            // Every day in this list gets a sleep activity with duration 0; durations from the
            // detailed records are written in saveSleep.
            stepsSingles.add(service.activityInteractor.createSleepActivity(0, activity.timestamp, service.userDetails.userId))

            // A steps activity is loaded and created or updated only for days with at least one
            // step.
            if (activity.totalSteps > 0) {
                stepsSingles.add(service.activityInteractor.loadActivity(517L, activity.timestamp, service.userDetails.userId)
                        .flatMap(service.activityInteractor.CreateOrUpdateStepsActivityForDay(activity)))
            }
        }

        // Metrics from all days are tracked and inserted together after the loop.
        service.trackBodyMetrics(bodyMetrics)

        stepsSingles.add(service.bodyMetricDataMapper.insertAll(bodyMetrics))

        return Single.create(ZipSinglesAction(stepsSingles))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    private fun saveSleep(): Single<*> {
        val sleepSingles = ArrayList<Single<*>>()

        val activities = service.detailedActivityForDays
        // Sorting in place puts candidate consecutive days next to each other.
        Collections.sort(activities)
        var nextActivity: DetailedActivityForDay?
        var activity: DetailedActivityForDay

        var i = 0
        while (i < activities.size) {
            activity = activities[i]
            Logger.log("DetailedActivityForDay : " + activity.toString(), null)

            ++i

            // The next entry only counts when it falls on the following day
            if (i < activities.size) {
                nextActivity = activities[i]
                val previous = activity.timestamp!!
                val calendar = previous.toCalendar(previous)
                calendar.add(Calendar.DAY_OF_YEAR, 1)

                // One day is added to this entry's timestamp and compared with the next entry's,
                // e.g. entries on days 4 and 6 do not match, so nextActivity is cleared and only
                // day 4's evening sleep counts.
                if (!Timestamp.fromMillis(calendar.timeInMillis).isSameDay(nextActivity.timestamp!!)) {
                    nextActivity = null
                }
            } else {
                nextActivity = null
            }

            try {
                // A day's sleep is its minutes from 6 PM plus the following day's minutes until 6
                // PM, e.g. 120 + 360 = 480 minutes, stored as 8.0 hours.
                var sleepDuration = activity.sleepInMinutesFrom6PM
                if (nextActivity != null) {
                    sleepDuration += nextActivity.sleepInMinutesTill6PM
                }

                // A zero or negative total is recorded as 0 hours.
                val sleepDurationInHours = if (sleepDuration > 0) sleepDuration / 60f else 0f
                val bodyMetric = service.bodyMetricFactory.create("hours_sleep", sleepDurationInHours, activity.timestamp!!)
                service.trackBodyMetrics(listOf(bodyMetric))

                sleepSingles.add(service.bodyMetricDataMapper.insert(bodyMetric))
            } catch (e: Exception) {
            }

            // The sum is recomputed outside the try, so the sleep activity is still created when
            // the metric fails; here it is passed in minutes, not hours.
            var sleepDuration = activity.sleepInMinutesFrom6PM

            if (nextActivity != null) {
                sleepDuration += nextActivity.sleepInMinutesTill6PM
            }
            sleepSingles.add(service.activityInteractor.createSleepActivity(sleepDuration, activity.timestamp, service.userDetails.userId))
        }

        return Single.create(ZipSinglesAction(sleepSingles))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

}
