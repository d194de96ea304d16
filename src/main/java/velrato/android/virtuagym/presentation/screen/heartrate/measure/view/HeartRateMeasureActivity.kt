/*
 * Runs the live measuring screen: it reads the activity id and device model from the intent, loads
 * the activity, then connects to the device through presenter extension functions. The presenter
 * drives the UI through the `View` callbacks: connected, started, measuring, paused with save or
 * discard, and errors with retry. Readings reach the big bpm text through `HeartRateMeasureBus`,
 * and the graph page is added as a fragment. `elapsedTime` is read back by the presenter and
 * counts from the first start.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.HeartRateMeasurePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.goToResultScreen
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.startMeasuringWithZallaFenGo
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.startMeasuringWithZallaFenPulse
import velrato.android.virtuagym.presentation.screen.heartrate.measure.presenter.stopAndFinish
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view.HeartRateGraphPageFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Live heart-rate measuring for one activity (extra "extra_activity_local_id") with the Go or the
 * Pulse (extra "extra_device_model", the model's name): connect, start, pause, then save (opens the
 * result screen) or discard.
 */
class HeartRateMeasureActivity : BaseActivity(), HeartRateMeasurePresenter.View {

    @Inject
    lateinit var presenter: HeartRateMeasurePresenter

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    private val subscriptions = CompositeSubscription()

    /**
     * 0 means measuring has not started yet. `showStartedState` sets it once and nothing resets
     * it, so later pauses still count toward the elapsed time.
     */
    private var startedAt = 0L

    /** Milliseconds since measuring first started; 0 before that. */
    override val elapsedTime: Long
        get() = if (startedAt == 0L) 0L else SystemClock.elapsedRealtime() - startedAt

    /**
     * Injection must follow `setContentView` and come before anything uses `presenter`.
     * `presenter.view` is set before the buttons and the loading can call back into the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heart_rate_measure)
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // After a recreation the fragment manager restores the graph fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.graph_container, HeartRateGraphPageFragment()).commit()
        }

        click(R.id.start_button) { presenter.startMeasuring() }
        click(R.id.pause_button) { presenter.pauseMeasuring() }
        click(R.id.save_button) { presenter.goToResultScreen() }
        click(R.id.discard_button) { presenter.stopAndFinish() }
        click(R.id.retry_button) { connect() }
        click(R.id.zone_bar) { presenter.toggleLegend() }

        // The bus subject is static and may emit off the main thread, so updates move to the main
        // thread. The subscription is cleared in `onDestroy` so it does not keep this activity
        // alive.
        subscriptions.add(
            HeartRateMeasureBus.heartRateMeasured
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text(R.id.heart_rate).text = getString(R.string.heart_rate_bpm, it.value) }
        )

        // With no model extra the model stays null, and `connect` then goes to its `else` branch
        // and shows a connection error.
        presenter.model.setDeviceModel(intent.getStringExtra(EXTRA_DEVICE_MODEL)?.let { ZallaFenDevice.Model.valueOf(it) })
        // When the id extra is missing, the lookup uses 0.
        val activityLocalId = intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, 0L)
        // The order matters: the activity is stored on the model before connecting, so the
        // presenter has it once readings arrive. If the lookup fails, only the error is shown and
        // no retry button appears.
        lifecycleScope.launch {
            try {
                val activityInfo = activityInfoRepository.findByActivityLocalIdAsync(activityLocalId)
                presenter.model.activityInfo = activityInfo
                presenter.showActivityInfo(activityInfo)
                connect()
            } catch (e: Exception) {
                Logger.logException(e)
                showConnectionError()
            }
        }
    }

    /**
     * Shows the search state and then connects with the chosen device. An unknown or null model
     * shows only the error text. A thrown exception also shows the retry button, which calls this
     * method again.
     */
    private fun connect() {
        showDeviceSearch()
        lifecycleScope.launch {
            try {
                when (presenter.model.getDeviceModel()) {
                    ZallaFenDevice.Model.GO -> presenter.startMeasuringWithZallaFenGo()
                    ZallaFenDevice.Model.PULSE -> presenter.startMeasuringWithZallaFenPulse()
                    else -> showConnectionError()
                }
            } catch (e: Exception) {
                Logger.logException(e)
                showConnectionError()
                showRetry()
            }
        }
    }

    /**
     * Screen tracking runs on each resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        presenter.trackScreen()
    }

    /**
     * Subscriptions are cleared before `super`, while the activity is still valid.
     */
    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    /**
     * `super` is not called, so leaving goes only through the presenter's stop-and-finish path.
     */
    override fun onBackPressed() {
        presenter.stopAndFinish()
    }

    override fun showStartedState() {
        // Only the first start sets the clock; starting again after a pause keeps the original
        // start time.
        if (startedAt == 0L) startedAt = SystemClock.elapsedRealtime()
        gone(R.id.start_button)
        visible(R.id.pause_button)
    }

    override fun showMeasuringState() {
        text(R.id.status).setText(R.string.heart_rate_measure_measuring)
        gone(R.id.save_button)
        gone(R.id.discard_button)
    }

    override fun showEmptyState() {
        text(R.id.status).setText(R.string.heart_rate_measure_waiting)
    }

    override fun showDeviceConnected() {
        hideProgress()
        text(R.id.status).setText(R.string.heart_rate_measure_connected)
        gone(R.id.retry_button)
        visible(R.id.start_button)
    }

    override fun showConnectionError() {
        hideProgress()
        text(R.id.status).setText(R.string.heart_rate_connection_failed)
    }

    override fun showRetry() {
        visible(R.id.retry_button)
    }

    /**
     * A null zone sinks every pin and leaves the zone name empty.
     */
    override fun showHeartRateZone(heartRateZone: HeartRateZone?) {
        findViewById<HeartRateZoneBar>(R.id.zone_bar).showZone(heartRateZone)
        text(R.id.zone_name).text = heartRateZone?.name.orEmpty()
    }

    override fun showCalories(calories: Int) {
        text(R.id.calories).text = getString(R.string.activity_kcals, calories)
    }

    override fun showDeviceSearch() {
        visible(R.id.progress)
        gone(R.id.retry_button)
        text(R.id.status).setText(R.string.heart_rate_measure_searching)
    }

    override fun finishScreen() {
        finish()
    }

    /**
     * This differs from `showDiscardButton` only in showing the save button; both return from
     * pause to the start button.
     */
    override fun showSaveButton() {
        visible(R.id.save_button)
        visible(R.id.discard_button)
        gone(R.id.pause_button)
        visible(R.id.start_button)
    }

    override fun showDiscardButton() {
        gone(R.id.save_button)
        visible(R.id.discard_button)
        gone(R.id.pause_button)
        visible(R.id.start_button)
    }

    override fun showActivityTitle(title: String?) {
        supportActionBar?.title = title
    }

    override fun showActivityName(name: String?) {
        text(R.id.activity_name).text = name
    }

    override fun showLegend() {
        visible(R.id.zone_name)
    }

    override fun hideLegend() {
        gone(R.id.zone_name)
    }

    override fun showTotalDuration(formattedDuration: String?) {
        text(R.id.total_duration).text = formattedDuration
    }

    override fun showElapsedTime(formattedTime: String?) {
        text(R.id.elapsed_time).text = formattedTime
    }

    override fun showTimerRunning() {
        visible(R.id.elapsed_time)
    }

    override fun hideProgress() {
        gone(R.id.progress)
    }

    /**
     * The helpers look a view up on every call and are not cached. A missing id throws when a
     * non-null result is needed.
     */
    private fun text(id: Int): TextView = findViewById(id)

    private fun visible(id: Int) {
        findViewById<View>(id).visibility = View.VISIBLE
    }

    private fun gone(id: Int) {
        findViewById<View>(id).visibility = View.GONE
    }

    private fun click(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener { action() }
    }

    companion object {
        const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
        const val EXTRA_DEVICE_MODEL = "extra_device_model"
    }
}
