package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import javax.inject.Inject

/**
 * Estimates the calories of an activity from its definition's MET value, the user's weight in
 * kilograms and the time spent: kcal = MET * kg * hours, rounded.
 */
class ActivityCalorieCalculator @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var weightConverter: WeightConverter

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    fun calculateCalories(activityInfo: ActivityInfo): Int =
        calculateCalories(activityInfo, userDetails.userWeight)

    /**
     * Strength activities count only the moving time of their sets; others their duration.
     * No activity or no MET value gives 0.
     */
    fun calculateCalories(activityInfo: ActivityInfo, weight: Weight): Int {
        val activity = activityInfo.activity ?: return 0
        val definition = activityInfo.definition
        if (!definition.hasCalorieInfo()) {
            return 0
        }
        val seconds = if (definition.isStrength()) {
            activityDurationCalculator.calculate(activity, definition.durationPerRep.toFloat(), false).airCorrectedDuration
        } else {
            activity.plannedDuration.totalSeconds
        }
        val kilograms = if (weight.unit == WeightUnit.LBS) weightConverter.lbsToKg(weight.value) else weight.value
        return Math.round(definition.met * kilograms * (seconds / 3600f))
    }
}
