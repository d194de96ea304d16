/*
 * Shows a heart-rate measurement screen through the View interface. UpdateActivityUI and
 * SetActivity are Func1 stages that hand their input on unchanged: the first fills the title,
 * subtitle and a duration-plus-calories summary, and the second stores the ActivityInfo that
 * saving reads later. updateGraph works out the min, max and average from the graph entries and
 * shows them with the graph. togglePaused flips the pause state and swaps the button. view is
 * lateinit, so it must be assigned before any stage or method runs.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.model.HeartRateMeasurementModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

class HeartRateMeasurementPresenter @Inject constructor() : ScreenPresenter() {

    lateinit var view: View
    @Inject lateinit var model: HeartRateMeasurementModel
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var activityHeartRateSessionMapper: ActivityHeartRateSessionMapper
    @Inject lateinit var heartRateJsonParser: HeartRateJsonParser
    /**
     * Set only by SetActivity; saveMeasurement reads it, so if SetActivity has not run first,
     * lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var activityInformation: ActivityInfo

    /**
     * Starts false and changes only in togglePaused.
     */
    var paused = false

    val subscriptions = CompositeSubscription()

    /**
     * Returns its input so it can sit in a mapping chain; it only writes to the view.
     */
    inner class UpdateActivityUI : Func1<ActivityInfo, ActivityInfo> {
        override fun call(activityInfo: ActivityInfo): ActivityInfo {
            view.setTitle3(activityInfo.activityDefinition.getTitle())
            view.setSubtitle(activityInfo.activityDefinition.description)
            // The !! throws NullPointerException when the ActivityInfo carries no activity.
            val title = activityInfo.activity!!
            val caloriesText = resourceRetriever.getString(R.string.activity_kcals, title.calories)
            val durationText = durationFormatter.formatDuration(title.duration, DurationFormatter.DurationFormat.NORMAL)
            // The fixed locale keeps the format stable, giving the duration text, one space, then
            // the calorie text.
            val content = String.format(Locale.ENGLISH, "%s %s", durationText, caloriesText)
            view.showSummary(content)
            return activityInfo
        }
    }

    /**
     * Keeps the latest ActivityInfo for saveMeasurement.
     */
    inner class SetActivity : Func1<ActivityInfo, ActivityInfo> {
        override fun call(activityInfo: ActivityInfo): ActivityInfo {
            this@HeartRateMeasurementPresenter.activityInformation = activityInfo
            return activityInfo
        }
    }

    /**
     * A single pass finds max, min and total; the min goes both to the readout and to the graph's
     * lower bound.
     */
    fun updateGraph(graphEntries: List<GraphEntry>) {
        var max = 0
        var min = 0
        var total = 0f
        for (entry in graphEntries) {
            // Each value is rounded before it is compared, so 71.5 counts as 72.
            val entryValue = entry.value.roundToInt()
            if (entryValue > max) max = entryValue
            // Zero counts as no reading for the minimum: for 0, 72 and 65 the min is 65, and it
            // stays 0 only if every entry is 0.
            if (entryValue != 0 && (min == 0 || entryValue < min)) min = entryValue
            // Zeros still add to the total and the count, so 0, 60 and 90 average 150 / 3 = 50.
            total += entryValue
        }
        // The guard matters because 0f / 0 gives NaN, and roundToInt throws
        // IllegalArgumentException on NaN.
        val average = if (graphEntries.isNotEmpty()) (total / graphEntries.size).roundToInt() else 0

        view.showMinHeartRate(min)
        view.showMaxHeartRate(max)
        view.showAverageHeartRate(average)
        view.showGraphMin(min)
        view.showGraph(graphEntries)
    }

    fun togglePaused() {
        if (paused) {
            view.showPauseButton()
        } else {
            view.showResumeButton()
        }
        // The button shown matches the state after the flip: pausing shows the resume button,
        // resuming the pause button.
        paused = !paused
    }

    /**
     * The screen side: it supplies the recorded data and takes every display call.
     */
    interface View {
        val startTime: Long

        val duration: Long

        /**
         * Nullable; saveMeasurement passes it straight to heartRateJsonParser.fromJson.
         */
        val rawHeartRateData: String?

        val heartRate: Int

        val connectedDevice: ZallaFenDevice.Model?

        fun showSummary(title: String?)

        fun hideSummary()

        fun setTitle3(text: String?)

        fun setSubtitle(text: String?)

        fun showStarted()

        fun showStopped()

        fun showLoading()

        fun showSaved(activityInfo: ActivityInfo?)

        fun showGraph(graphEntries: List<GraphEntry>)

        fun showGraphMin(heartRate: Int)

        fun showMinHeartRate(heartRate: Int)

        fun showMaxHeartRate(heartRate: Int)

        fun showAverageHeartRate(heartRate: Int)

        fun showPauseButton()

        fun showResumeButton()

        fun isConnected(): Boolean

        fun close()
    }
}
