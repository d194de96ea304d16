/*
 * Shows the result screen of a heart-rate measurement from a Gson-encoded draft passed in the
 * intent. It parses the draft's raw readings into the model, loads the activity with the draft's
 * duration applied, and has the presenter fill the summary and the graph. It then enables saving.
 * The `View` getters read from the draft, and back asks for confirmation before leaving.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.click2.DispatchingClickListener
import com.google.gson.Gson
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.HeartRateMeasurementPresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.LeavingWarningListener
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.loadResultStateSubscription
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The result of a heart-rate measurement: the activity with its measured duration and calories,
 * the graph with minimum, maximum and average, and saving it to the activity. Leaving without
 * saving asks first.
 */
class HeartRateMeasurementActivity : BaseActivity(), HeartRateMeasurementPresenter.View {

    @Inject
    lateinit var presenter: HeartRateMeasurementPresenter

    /**
     * It is set in `onCreate`, and the getters below read from it, so any access before that
     * throws.
     */
    private lateinit var draft: HeartRateMeasurementDraftData

    override val startTime: Long
        get() = draft.startTime

    override val duration: Long
        get() = draft.duration

    override val rawHeartRateData: String?
        get() = draft.rawHeartRateData

    override val heartRate: Int
        get() = draft.heartRate

    override val connectedDevice: ZallaFenDevice.Model?
        get() = draft.connectedDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart_rate_measurement)
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // The whole draft is one JSON string extra, decoded into `HeartRateMeasurementDraftData`.
        draft = Gson().fromJson(intent.getStringExtra(EXTRA_DRAFT_DATA), HeartRateMeasurementDraftData::class.java)
        // The readings are set before loading. `HeartRateMeasurementModel.loadGraphEntries` uses
        // them, and falls back to the activity's stored session only when the list is empty.
        presenter.model.heartRates = presenter.heartRateJsonParser.fromJson(draft.rawHeartRateData)
        findViewById<View>(R.id.save_button).setOnClickListener(DispatchingClickListener(this))
        findViewById<View>(R.id.pause_button).setOnClickListener { presenter.togglePaused() }

        // Save stays disabled until loading finishes and `showStopped` turns it on.
        showLoading()
        // The activity is loaded with the draft duration applied and its calories recalculated,
        // then passed through the presenter's steps. If anything fails, the error is logged and
        // the screen closes. The subscription is stored on the presenter so `onDestroy` can clear
        // it.
        presenter.subscriptions.add(
            presenter.model.loadActivityInfo(draft.activityLocalId, draft.duration)
                .applySchedulers()
                .map(presenter.SetActivity())
                .map(presenter.UpdateActivityUI())
                .subscribe({ activityInfo ->
                    lifecycleScope.launch {
                        // The graph is updated inside a coroutine tied to the activity's
                        // lifecycle. `showStopped` runs only after it finishes.
                        presenter.updateGraph(presenter.loadResultStateSubscription(activityInfo))
                        showStopped()
                    }
                }, { error ->
                    Logger.logException(error)
                    close()
                })
        )
    }

    override fun onDestroy() {
        // Clearing the subscriptions stops a load still running from calling back into a finished
        // activity.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back does not call `super`. The prompt's listener decides whether to leave.
        presenter.dialogFactory.createPromptDialog(R.string.heart_rate_result_leave_title, R.string.heart_rate_result_leave_message).apply {
            listener = LeavingWarningListener(presenter)
            show()
        }
    }

    override fun showSummary(title: String?) {
        text(R.id.summary).apply {
            text = title
            visibility = View.VISIBLE
        }
    }

    override fun hideSummary() {
        text(R.id.summary).visibility = View.GONE
    }

    override fun setTitle3(text: String?) {
        text(R.id.title).text = text
    }

    override fun setSubtitle(text: String?) {
        text(R.id.subtitle).text = text
    }

    override fun showStarted() {
        findViewById<View>(R.id.save_button).isEnabled = false
    }

    override fun showStopped() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.save_button).isEnabled = true
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.save_button).isEnabled = false
    }

    /**
     * The activity records `RESULT_OK` for its caller but does not finish here.
     */
    override fun showSaved(activityInfo: ActivityInfo?) {
        Toast.makeText(this, R.string.heart_rate_result_saved, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
    }

    override fun showGraph(graphEntries: List<GraphEntry>) {
        findViewById<HeartRateGraphView>(R.id.graph).setEntries(graphEntries)
    }

    override fun showGraphMin(heartRate: Int) {
        findViewById<HeartRateGraphView>(R.id.graph).minimum = heartRate
    }

    override fun showMinHeartRate(heartRate: Int) {
        text(R.id.min_heart_rate).text = getString(R.string.heart_rate_bpm, heartRate)
    }

    override fun showMaxHeartRate(heartRate: Int) {
        text(R.id.max_heart_rate).text = getString(R.string.heart_rate_bpm, heartRate)
    }

    override fun showAverageHeartRate(heartRate: Int) {
        text(R.id.average_heart_rate).text = getString(R.string.heart_rate_bpm, heartRate)
    }

    override fun showPauseButton() {
        text(R.id.pause_button).setText(R.string.heart_rate_result_pause)
    }

    override fun showResumeButton() {
        text(R.id.pause_button).setText(R.string.heart_rate_result_resume)
    }

    /**
     * Only the draft decides this: a recorded device means connected.
     */
    override fun isConnected(): Boolean = draft.connectedDevice != null

    override fun close() {
        finish()
    }

    private fun text(id: Int): TextView = findViewById(id)

    companion object {
        const val EXTRA_DRAFT_DATA = "extra_draft_data"
    }
}
