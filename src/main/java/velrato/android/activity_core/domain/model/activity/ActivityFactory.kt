/*
 * Builds new Activity records, each paired with its ActivityDefinition in an ActivityInfo, either
 * for a user's calendar day or for a workout plan identified by an elraLor id. Values come from a
 * copy source activity when it has usable ones, otherwise from the definition's defaults,
 * otherwise from fixed fallbacks, through the private resolve helpers. Day activities are built
 * through an Rx path (createNewForDayRx) or a coroutine path (createNewForDayAsync and its batch
 * form createNewForDay), and each path then fills in calories and calls recalculate. Plan
 * activities always have their set weights reset to zero, and every created activity gets a fresh
 * random UUID.
 */
package velrato.android.activity_core.domain.model.activity

import daycheck.DayCheck
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.parallelMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import rx.Single
import rx.functions.Func3
import rx.functions.FuncN

/**
 * Every dependency is a lateinit field set by field injection, so calling any method before
 * injection completes throws UninitializedPropertyAccessException.
 */
class ActivityFactory @Inject constructor() {
    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var velocityUnit: VelocityUnit
    @Inject
    lateinit var distanceUnit: DistanceUnit
    @Inject
    lateinit var weightUnit: WeightUnit
    /**
     * Supplies the active user id for plan activities and the current user's weight for the day
     * paths.
     */
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    /**
     * Gathers a variable number of zipped results into an ArrayList in argument order; an argument
     * that is not an ActivityInfo throws ClassCastException.
     */
    inner class ZipActivityInfos : FuncN<Any> {
        override fun call(vararg args: Any): Any {
            val list = ArrayList<ActivityInfo>()
            for (arg in args) {
                list.add(arg as ActivityInfo)
            }
            return list
        }
    }

    /**
     * Combiner for createNewForDayRx, whose parameters follow the zip order: definition, latest
     * existing activity (null means use defaults) and the day's activity count, which becomes the
     * new activity's order; a null definition throws.
     */
    inner class ZipIntoActivityInfoForDay(val weight: UserWeight, val day: Timestamp) : Func3<ActivityDefinition?, Activity?, Int, ActivityInfo> {
        override fun call(definition: ActivityDefinition?, activity: Activity?, position: Int): ActivityInfo {
            val info = ActivityInfo(createActivity(activity, definition!!, position, day, weight), definition)
            // The calculator takes the whole ActivityInfo, so calories can only be computed after
            // the activity has been built, and they are set before recalculate runs.
            info.activity!!.calories = activityCalorieCalculator.calculateCalories(info, weight)
            info.activity!!.recalculate()
            return info
        }
    }

    /**
     * Builds an unsaved plan activity for the active user, linked to the plan by elraLorLocalId
     * and elraLorDayId, with no calendar day, not done, and no calorie calculation.
     */
    inner class ZipIntoActivityInfoForWorkout(val elraLorLocalId: Long, val elraLorDayId: Int) : Func3<ActivityDefinition?, Activity?, Int, ActivityInfo> {
        override fun call(definition: ActivityDefinition?, activity: Activity?, position: Int): ActivityInfo {
            // Throws if the definition is null, and smart-casts it to non-null for the rest of the
            // method.
            definition!!
            val planActivity = Activity(
                    null,
                    null,
                    definition.localId,
                    userDetails.activeUserId,
                    resolveSetCount(activity, definition),
                    0,
                    resolveDuration(activity, definition),
                    false,
                    0,
                    resolveVelocity(activity, definition),
                    resolveDistance(activity, definition),
                    null,
                    null,
                    elraLorLocalId,
                    null,
                    elraLorDayId,
                    position,
                    null,
                    Timestamp.now(),
                    resolveStrengthSets(activity, definition).map {
                        // Copies repetitions, set type and rest from each resolved set but resets
                        // the weight to zero in the same unit, e.g. a 10-rep set at 50 kg becomes
                        // 10 reps at 0 kg.
                        StrengthSet(
                                repetitions = it.repetitions,
                                weight = Weight(0f, it.weight.unit),
                                setType = it.setType,
                                restDuration = it.restDuration
                        )
                    }.toMutableList(),
                    activity?.setType ?: definition.setType,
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
            return ActivityInfo(planActivity, definition)
        }
    }

    /**
     * Builds a day activity whose values come from copySource when usable, else from the
     * definition. The day is truncated to its start, and DayCheck receives that same start of day.
     * Because the UUID is random, two calls with the same source yield distinct activities.
     * toMutableList gives a new list, but a copied source's StrengthSet objects are the same
     * instances.
     */
    fun createActivity(copySource: Activity?, definition: ActivityDefinition, order: Int, day: Timestamp, weight: UserWeight) =
            Activity(
                    null,
                    null,
                    definition.localId,
                    weight.userId,
                    resolveSetCount(copySource, definition),
                    0,
                    resolveDuration(copySource, definition),
                    DayCheck.check(Timestamp.Factory, day.startOfDay()),
                    0,
                    resolveVelocity(copySource, definition),
                    resolveDistance(copySource, definition),
                    null,
                    null,
                    null,
                    null,
                    null,
                    order,
                    day.startOfDay(),
                    Timestamp.now(),
                    resolveStrengthSets(copySource, definition).toMutableList(),
                    copySource?.setType ?: definition.setType,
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

    /**
     * Duplicates a plan activity into the plan identified by elraLorLocalId. It keeps the day id,
     * order, counts, duration, flags and details, drops the user and saved ids, zeroes every set
     * weight and assigns a new UUID.
     */
    fun createPlanCopy(planActivity: Activity, elraLorLocalId: Long) =
            Activity(
                    null,
                    null,
                    planActivity.definitionLocalId,
                    null,
                    planActivity.setCount,
                    planActivity.repetitions,
                    planActivity.plannedDuration,
                    false,
                    0,
                    planActivity.velocity,
                    planActivity.distance,
                    null,
                    null,
                    elraLorLocalId,
                    null,
                    planActivity.elraLorDayId,
                    planActivity.planOrder,
                    null,
                    Timestamp.now(),
                    planActivity.setList.map {
                        StrengthSet(
                                repetitions = it.repetitions,
                                weight = Weight(0f, it.weight.unit),
                                setType = it.setType,
                                restDuration = it.restDuration
                        )
                    }.toMutableList(),
                    planActivity.setType,
                    planActivity.planDetailedConfig,
                    planActivity.strength,
                    null,
                    null,
                    planActivity.flagged,
                    UUID.randomUUID().toString(),
                    planActivity.details,
                    null,
                    true,
                    false
            )

    /**
     * Copies a plan activity onto the given user's calendar on the plan activity's own day,
     * appended after that user's existing entries. For example, with four entries already on that
     * day the copy gets order 4. A null activity or day throws.
     */
    suspend fun createCopyForUser(userWeight: UserWeight, activityInfo: ActivityInfo): ActivityInfo {
        val userId = userWeight.userId
        val planActivity = activityInfo.activity!!
        val day = planActivity.day!!
        val position = activityRepository.countForDay(userId, day)
        val activityDefinition = activityInfo.definition
        val userActivity = createActivity(planActivity, activityDefinition, position, planActivity.day!!, userWeight)
        val userActivityInfo = ActivityInfo(userActivity, activityInfo.definition)
        val calories = activityCalorieCalculator.calculateCalories(userActivityInfo, userWeight)
        userActivityInfo.activity!!.calories = calories
        userActivityInfo.activity!!.recalculate()
        return userActivityInfo
    }

    /**
     * All three sources must emit before the combiner runs, and an error in any of them fails the
     * returned Single. With loadExisting false the activity source emits null, so only definition
     * defaults are used.
     */
    fun createNewForDayRx(definitionLocalId: Long, day: Timestamp, loadExisting: Boolean): Single<ActivityInfo> {
        val userWeight = userDetails.userWeight
        val userId = userWeight.userId
        val activityObs = if (loadExisting) activityRepository.findLatestForDefinitionRx(userId, definitionLocalId) else Single.just<Activity>(null)
        return Single.zip(
                definitionRepository.findByLocalIdRx(definitionLocalId),
                activityObs,
                activityRepository.countForDayRx(userId, day),
                ZipIntoActivityInfoForDay(userWeight, day))
    }

    /**
     * Runs on Dispatchers.Default and starts the definition lookup, latest-activity lookup and
     * position lookup concurrently, awaiting all three before building. A caller-supplied position
     * skips the count query.
     */
    suspend fun createNewForDayAsync(definitionLocalId: Long, day: Timestamp, loadExisting: Boolean = true, position: Int? = null) = withContext(Dispatchers.Default) {
        val userWeight = userDetails.userWeight
        val userId = userWeight.userId

        val definitionAsync = async { definitionRepository.findByLocalId(definitionLocalId) }
        val activityAsync = async { if (loadExisting) activityRepository.findLatestForDefinition(userId, definitionLocalId) else null }
        // createNewForDay passes explicit positions here. Without them, concurrent items would
        // each read the same day count and get the same order.
        val positionAsync = async { position ?: activityRepository.countForDay(userId, day) }

        val definition = definitionAsync.await()
        val activity = activityAsync.await()
        val calculatedPosition = positionAsync.await()
        val activityInfo = ActivityInfo(createActivity(activity, definition, calculatedPosition, day, userWeight), definition)
        val calories = activityCalorieCalculator.calculateCalories(activityInfo, userWeight)
        activityInfo.activity!!.calories = calories
        activityInfo.activity!!.recalculate()
        activityInfo
    }

    /**
     * Reads the day's count once and gives each id the next slot, e.g. 2 existing activities and
     * three ids give orders 2, 3 and 4. A repeated id produces a separate activity for each
     * occurrence.
     */
    suspend fun createNewForDay(userWeight: UserWeight, definitionLocalIds: List<Long>, day: Timestamp) = withContext(Dispatchers.Default) {
        val firstPosition = activityRepository.countForDay(userWeight.userId, day)

        definitionLocalIds
                .mapIndexed { i, definitionLocalId -> Pair(definitionLocalId, firstPosition + i) }
                .parallelMap { (definitionLocalId, position) -> createNewForDayAsync(definitionLocalId, day, position = position) }
    }

    /**
     * A copy source's positive set count wins, then the definition's default, then 30. A source
     * count of null or 0 falls through to the definition.
     */
    private fun resolveSetCount(copySource: Activity?, definition: ActivityDefinition): Int {
        return when {
            copySource != null && copySource.setCount != null && copySource.setCount!! > 0 -> copySource.setCount!!
            definition.hasDefaultSetCount -> definition.defaultSetCount
            else -> 30
        }
    }

    /**
     * Only cardio definitions get a nonzero duration. A source's positive planned duration wins,
     * then the definition default, then 1800 seconds. Non-cardio activities always get 0 seconds.
     */
    private fun resolveDuration(copySource: Activity?, definition: ActivityDefinition): Duration {
        return when {
            definition.isCardio() -> {
                when {
                    copySource == null || copySource.plannedDuration.totalSeconds <= 0 -> {
                        if (definition.hasDefaultDuration) {
                            definition.defaultDuration
                        } else {
                            Duration(1800L, TimeUnit.SECONDS)
                        }
                    }
                    else -> {
                        copySource.plannedDuration
                    }
                }
            }
            else -> Duration(0, TimeUnit.SECONDS)
        }
    }

    /**
     * Non-cardio activities, and cardio ones without a source velocity, get zero in the injected
     * unit. A copied velocity keeps its own unit.
     */
    private fun resolveVelocity(copySource: Activity?, definition: ActivityDefinition): Velocity {
        return when {
            definition.isCardio() -> copySource?.velocity
            else -> null
        } ?: Velocity(0f, velocityUnit)
    }

    /**
     * Follows the same rule as velocity: only a cardio source's distance is copied, otherwise zero
     * in the injected distance unit.
     */
    private fun resolveDistance(copySource: Activity?, definition: ActivityDefinition): Distance {
        return when {
            definition.isCardio() -> copySource?.distance
            else -> null
        } ?: Distance(0f, distanceUnit)
    }

    /**
     * Non-strength definitions get no sets. A non-empty source list is returned as is, not copied.
     * Otherwise sets are generated from the definition's set type.
     */
    private fun resolveStrengthSets(copySource: Activity?, definition: ActivityDefinition): List<StrengthSet> {
        if (!definition.isStrength()) {
            return emptyList()
        }

        if (copySource != null && copySource.setList.isNotEmpty()) {
            return copySource.setList
        }

        // Set types other than REPS and SECONDS produce an empty list.
        return when(definition.setType){
            SetType.REPS -> {
                // all sets of one list share the same zero weight
                val weight = Weight(0f, weightUnit)
                // A null or empty repsPerSet falls back to 12, 10 and 8 reps. Each set's rest
                // comes from the definition for its index when one is defined, else 30. For
                // example, with a rest defined only for index 0, the second set rests 30.
                definition.repsPerSet?.takeIf { it.isNotEmpty() }?.mapIndexed { index, reps ->
                    StrengthSet(
                            repetitions = reps,
                            weight = weight,
                            setType = SetType.REPS,
                            restDuration = if (definition.hasRestPeriod(index)) definition.getRestPeriod(index) else 30
                    )
                } ?:
                listOf(12,10,8).map { reps -> StrengthSet(
                        repetitions = reps,
                        weight = weight,
                        setType = SetType.REPS,
                        restDuration = 30)
                }
            }
            SetType.SECONDS -> {
                val weight = Weight(0f, weightUnit)
                // A null or empty secondsPerSet falls back to three 30-second sets. The seconds
                // are stored in the repetitions field, and a null entry in the list throws.
                definition.secondsPerSet?.takeIf { it.isNotEmpty() }?.mapIndexed { index, seconds ->
                    StrengthSet(
                            repetitions = seconds!!,
                            weight = weight,
                            setType = SetType.SECONDS,
                            restDuration = if (definition.hasRestPeriod(index)) definition.getRestPeriod(index) else 30
                    )
                } ?:
                listOf(30,30,30).map { seconds -> StrengthSet(
                        repetitions = seconds,
                        weight = weight,
                        setType = SetType.SECONDS,
                        restDuration = 30)
                }
            }
            else -> emptyList()
        }
    }

    companion object {
    }
}
