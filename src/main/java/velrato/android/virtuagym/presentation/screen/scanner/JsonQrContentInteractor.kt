/*
 * Turns a parsed QR payload into stored activities and body metrics for the active user.
 * insertActivities uses the user's current activity count as the first position, maps each JSON
 * activity through mapJsonToActivities, and bulk-inserts the result. insertBodymetrics converts
 * each metric value between unit systems, logs one analytics event per metric, and then inserts
 * the metrics. Both methods return the count reported by the inserter. lastBodyMetricKey is
 * instance state that only the body metric path sets. saveScannedContent runs both paths through
 * ScannedContentInsertion.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.text.format.DateUtils
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.virtuagym.presentation.screen.scanner.model.QrCodeContentActivityJsonModel
import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel

import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.abs

/**
 * Every dependency is field-injected through lateinit properties, so injection must finish before
 * any method runs; reading an unset lateinit property throws.
 */
class JsonQrContentInteractor @Inject constructor() {

    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var velocityUnit: VelocityUnit
    @Inject lateinit var distanceConverter: DistanceConverter
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    /**
     * This is only written while it is null, so it keeps the first metric type seen by any
     * insertBodymetrics call on this instance, and later calls leave it unchanged.
     */
    var lastBodyMetricKey: String? = null

    /**
     * If activities is null or empty, the count lookup is skipped and an empty list goes to
     * insertAll.
     */
    suspend fun insertActivities(model: QrContentJsonModel): Int {
        val activities = arrayListOf<Activity>()
        if (model.activities != null && model.activities.isNotEmpty()) {
            // The existing count becomes the first position, so scanned activities are numbered
            // after the user's current ones; for example, 4 existing and 2 scanned activities get
            // positions 4 and 5.
            val startPosition = activityRepository.getActivityCount(
                    userDetails.activeUserId.toLong(),
                    Timestamp.now()
            )
            activities.addAll(mapJsonToActivities(model.activities, startPosition))
        }
        return activityDataMapper.insertAll(activities)
    }

    /** Activities first, then body metrics. */
    suspend fun saveScannedContent(model: QrContentJsonModel) = ScannedContentInsertion(this, model)()

    suspend fun insertBodymetrics(model: QrContentJsonModel): Int {
        // Entries with a null type are dropped, and a null bodyMetrics list becomes an empty list,
        // so nothing is logged or stored for it.
        val bodyMetrics = model.bodyMetrics?.mapNotNull {
            val bodyMetricKey = it.type ?: return@mapNotNull null
            if (lastBodyMetricKey == null) {
                lastBodyMetricKey = bodyMetricKey
            }
            val value: Float
            val unit = it.unit
            // Values already in the user's unit system are taken as they are
            if (unit == null || unit == bodyMetricUnitSystemConverter.getUnitSystem().weightUnit.initial ||
                    unit == bodyMetricUnitSystemConverter.getUnitSystem().distanceUnit.initial ||
                    unit == "cm" && bodyMetricUnitSystemConverter.getUnitSystem().isMetric() ||
                    unit == "inch" && !bodyMetricUnitSystemConverter.getUnitSystem().isMetric()) {
                value = it.value
            } else if (unit == "lbs") {
                value = bodyMetricUnitSystemConverter.getWeightConverter().toKilograms(it.value)
            } else if (unit == "kg") {
                value = bodyMetricUnitSystemConverter.getWeightConverter().toPounds(it.value)
            } else if (unit == "cm") {
                // The length branches use the absolute value, so a negative cm or inch reading is
                // stored as positive, while the weight and distance branches keep the sign.
                value = LengthConverter.cmToInches(abs(it.value))
            } else if (unit == "inch") {
                value = LengthConverter.inchesToCm(abs(it.value))
            } else if (unit == "km") {
                value = bodyMetricUnitSystemConverter.getDistanceConverter().kilometersToMiles(it.value)
            } else if (unit == "mls") {
                value = bodyMetricUnitSystemConverter.getDistanceConverter().milesToKilometers(it.value)
            } else {
                // Unrecognised unit strings keep the raw value unchanged.
                value = it.value
            }
            bodyMetricFactory.createBodyMetric(bodyMetricKey, value, Timestamp.now(), true)
        } ?: arrayListOf<BodyMetric>()
        bodyMetrics.forEach {
            // One event is logged per metric, with its type name and the qr_scanner source.
            // Logging happens before the insert, so the events are already sent if the insert
            // fails.
            val analyticsParameterBuilder =
                AnalyticsParameterBuilder()
                    .add(AnalyticsParameterEvent.CONTENT_NAME, it.typeName)
                    .add(AnalyticsParameterEvent.SOURCE, "qr_scanner")
            analyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT,
                analyticsParameterBuilder
            )
        }
        // The Rx insert is awaited, and its count is returned from this suspend function.
        return RxJavaExtensionsUtils.await(
                bodyMetricDataMapper.insertAllRx(bodyMetrics)
        )
    }

    /**
     * Creates a list of Activity objects from the JsonModels in the [QrContentJsonModel].
     * In case one of the activities lacks information the [ActivityCalorieCalculator] is used
     * to calculate the calories burnt.
     */
    private suspend fun mapJsonToActivities(
        list: List<QrCodeContentActivityJsonModel>,
        startPosition: Int
    ): List<Activity> {
        // Positions start at startPosition and increase by one for each activity added.
        val activities = arrayListOf<Activity>()
        var position = startPosition
        // An entry without an id is skipped by the early return, so its definition is never
        // fetched and the position does not advance.
        list.forEach { model ->
            val activityDefinition =
                activityDefinitionRepository.getActivityDefinition(model.id ?: return@forEach)
            // These defaults apply when the JSON omits a field: zero duration, velocity and
            // distance, no sets, KG weights and the REPS set type.
            var duration = Duration(0L, TimeUnit.SECONDS)
            var velocity = Velocity(0f, velocityUnit)
            var distance = Distance(0f, userDetails.distanceUnit)
            var sets = arrayListOf<StrengthSet>()
            var unit = WeightUnit.KG
            var type = SetType.REPS

            if (model.durationSeconds != null) {
                duration = Duration(model.durationSeconds.toLong(), TimeUnit.SECONDS)
            }
            // A missing calorie value counts as 0, which triggers the calorie calculation further
            // down.
            val calories = model.calories ?: 0
            if (model.distance != null) {
                var distanceUnit = DistanceUnit.KM
                // Only the exact string "mi" selects miles; any other or missing unit is read as
                // kilometres.
                if (model.distanceUnit != null && model.distanceUnit == "mi") {
                    distanceUnit = DistanceUnit.MILES
                }

                val d = distanceConverter.toUserUnit(model.distance, distanceUnit)
                // The value is converted to the user's unit and tagged with that unit. For
                // example, 5 mi for a km user gives about 8.05 tagged KM.
                distance = Distance(d, userDetails.distanceUnit)
                // Velocity is distance per hour: d divided by seconds over 3600. For example, 10
                // km in 1800 s gives 10 / 0.5 = 20. The guard avoids dividing by zero. Velocity
                // stays zero when no distance is given.
                if (duration.totalSeconds > 0) {
                    velocity = Velocity(
                        d / (duration.totalSeconds.toFloat() / (DateUtils.HOUR_IN_MILLIS / 1000f)),
                        velocityUnit
                    )
                }
            }
            if (model.reps != null) {
                sets = arrayListOf()
                // A setSeconds of 1 or more switches every set, and the activity itself, to the
                // SECONDS type.
                if (model.setSeconds != null && model.setSeconds >= 1) {
                    type = SetType.SECONDS
                }
                // Only the exact string "lbs" selects pounds; otherwise the weights are read as
                // KG.
                if (model.weightUnit != null && model.weightUnit == "lbs") {
                    unit = WeightUnit.LBS
                }
                model.reps.forEachIndexed { i, value ->
                    var weight = Weight(0f, unit)
                    // A weights list shorter than reps leaves the remaining sets at zero weight.
                    // For example, reps [10, 8, 6] with weights [20] gives 20, 0 and 0, each
                    // converted to the user's unit.
                    if (model.weights != null && i < model.weights.size) {
                        weight = Weight(model.weights[i].toFloat(), unit)
                    }
                    sets.add(
                        StrengthSet(
                            value,
                            userDetails.convertToUserUnit(weight),
                            type,
                            30
                        )
                    )
                }
            }
            // model.id is non-null here because entries with a null id returned early above.
            val activity = Activity(
                null,
                null,
                model.id!!,
                activityFactory.userDetails.activeUserId.toLong(),
                30,
                0,
                duration,
                false,
                calories,
                velocity,
                distance,
                null,
                null,
                null,
                null,
                null,
                position,
                Timestamp.now(),
                Timestamp.now(),
                sets.toList(),
                type,
                null,
                null,
                null,
                null,
                false,
                UUID.randomUUID().toString(),
                null,
                null,
                true,
                false
            )
            val activityInfo = ActivityInfo(
                activity,
                activityDefinition
            )

            // Calories are calculated only when the JSON gave none or zero. The calculation uses
            // the ActivityInfo that pairs this activity with its definition.
            if (calories == 0) {
                activity.calories = activityFactory.activityCalorieCalculator.calculateCalories(activityInfo)
                activity.onCaloriesCalculated()
            }

            // Duration is derived from the definition's durationPerRep only when it is still zero.
            // This step runs after the calorie step, so any calorie calculation sees the activity
            // while its duration is zero.
            if (duration.totalSeconds == 0) {
                activity.updateDuration(
                    activityFactory.activityDurationCalculator
                        .calculateDuration(
                            activity,
                            activityDefinition.durationPerRep,
                            false
                        )
                )
            }
            activities.add(activity)
            // The position advances only after an activity is added, so positions stay contiguous
            // even when entries are skipped.
            position++
        }
        return activities
    }

}
