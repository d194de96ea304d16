/*
 * Builds the figures shown after a training from the trained activity infos, in a fixed order:
 * time and exercise count first, then the strength totals, then the cardio distance. Each info
 * must carry its activity, because a missing one throws. Groups that were not trained add no
 * figures, so they are not shown as zero.
 */
package velrato.android.ui.activity.presentation.screen.training.summary.model

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The figures of a training summary: time trained and number of exercises always; sets,
 * repetitions and weight lifted when strength exercises were done; distance when cardio
 * exercises covered one.
 */
class TrainingSummaryOptionsInteractor @Inject constructor() {

    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    @Inject
    lateinit var durationFormatter: DurationFormatter

    fun execute(activityInfos: List<ActivityInfo>): List<TrainingSummaryItem> {
        val items = ArrayList<TrainingSummaryItem>()

        // Each activity's duration comes from the calculator with the definition's factor1, and
        // the results are summed as seconds. For example, 90 s and 150 s give 240 s, shown in the
        // short format.
        val totalSeconds = activityInfos.sumOf {
            activityDurationCalculator.calculate(it.activity!!, it.definition.factor1, true).totalSeconds
        }
        val duration = Duration(totalSeconds.toLong(), TimeUnit.SECONDS)
        items.add(TrainingSummaryItem(R.string.training_summary_duration, durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.SHORT)))
        items.add(TrainingSummaryItem(R.string.training_summary_exercises, activityInfos.size.toString()))

        val strength = activityInfos.filter { it.definition.isStrength() }
        if (strength.isNotEmpty()) {
            // The sets of all strength exercises are pooled, so exercises with 3 and 2 sets count
            // 5.
            val sets = strength.flatMap { it.activity!!.sets }
            items.add(TrainingSummaryItem(R.string.training_summary_sets, sets.size.toString()))
            items.add(TrainingSummaryItem(R.string.training_summary_repetitions, sets.sumOf { it.repetitions }.toString()))
            // Each set adds repetitions times weight amount; 10 reps at 20 plus 8 reps at 25 give
            // 400, shown with at most one decimal.
            val lifted = sets.sumOf { (it.repetitions * it.weight.amount).toDouble() }
            if (lifted > 0.0) {
                // The unit shown is that of the first set with a positive weight.
                val unit = sets.first { it.weight.amount > 0f }.weight.unit.initial
                items.add(TrainingSummaryItem(R.string.training_summary_weight_lifted, DecimalFormat("0.#").format(lifted) + " " + unit))
            }
        }

        // Cardio activities without a distance are left out, so the figure appears only if one
        // covered some distance. For example, 2.5 and 3.25 give 5.75, with at most two decimals,
        // in the first one's unit.
        val cardioWithDistance = activityInfos.filter { it.definition.isCardio() && it.activity!!.distance.value > 0f }
        if (cardioWithDistance.isNotEmpty()) {
            val distance = cardioWithDistance.sumOf { it.activity!!.distance.value.toDouble() }
            val unit = cardioWithDistance.first().activity!!.distance.unit.initial
            items.add(TrainingSummaryItem(R.string.training_summary_distance, DecimalFormat("0.##").format(distance) + " " + unit))
        }
        return items
    }
}
