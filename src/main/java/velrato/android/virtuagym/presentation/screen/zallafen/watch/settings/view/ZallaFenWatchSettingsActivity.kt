/*
 * Shows the watch settings screen, which lets the user edit the maximum heart rate and daily step
 * goal and starts sync and save through the injected presenter. It also runs a heart rate box that
 * shows simulated values until the user connects to the watch through the heart rate interactor,
 * which then streams real values. Three fields of shared state decide which of the two feeds is
 * running: connected, connectJob and fakeHrJob. onCreate must inject dependencies and hand itself
 * to the presenter before anything calls the presenter or its view.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.setOnClickListenerWithInterval
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.settingscard.view.SettingsCard
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchController
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchHeartRateInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.presenter.ZallaFenWatchSettingsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_device_settings_neo_health_watch.*
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ZallaFenWatchSettingsActivity : BaseActivity(), ZallaFenWatchSettingsPresenter.View {
    @Inject
    lateinit var presenter: ZallaFenWatchSettingsPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    private var loadingDialog: LoadingDialog? = null

    @Inject
    lateinit var heartRateInteractor: ZallaFenWatchHeartRateInteractor

    /**
     * Set to true as soon as the connect coroutine starts. It goes back to false only after the
     * disconnect sequence finishes, and it picks which branch the toggle click takes.
     */
    var connected = false

    var connectJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_neo_health_watch)

        // Injection comes before any use of presenter, dialogFactory or heartRateInteractor,
        // because reading a lateinit field before it is set throws.
        Injector.getActivityComponent(this).inject(this)

        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        scroll_view.attachScrollListener(toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        device_sync_now.setOnClickListener {
            presenter.scope().launch {
                presenter.syncTime()
            }
        }

        hr_box.setMaxHeartRate(175)
        hr_box.disable()
        toggle_heart_rate.setOnClickListenerWithInterval({
            if (connected) {
                toggle_heart_rate.setText("Disconnecting...")
                // Stops measuring, disconnects the controller, turns Bluetooth off and waits 2 s.
                // Only then does it cancel connectJob and go back to simulated values.
                lifecycleScope.launch {
                    heartRateInteractor.stopHeartRateMeasuring()
                    heartRateInteractor.watchController.disconnect()
                    heartRateInteractor.bluetoothEnabler.value.disable()
                    delay(2000)
                    connectJob?.cancel()
                    connected = false

                    startFakeHR()

                }
            } else {
                toggle_heart_rate.setText("Connecting...")
                // Stops the simulation loop first so that simulated values cannot overwrite the
                // real readings.
                fakeHrJob?.cancel()
                hr_box.setHeartRate(90)
                connectJob = lifecycleScope.launch {
                    connected = true
                    // runOnUiThread moves each heart rate update onto the main thread before it
                    // touches the view.
                    heartRateInteractor.connectAndStartHRMeasuring { heartRate ->
                        runOnUiThread {
                            hr_box.setHeartRate(heartRate)
                        }
                    }
                }
            }
        }, 2000)

        startFakeHR()



        with(presenter) {
            // The presenter gets this activity as its view before showSettings or syncTime run, so
            // their callbacks can reach the screen.
            this.view = this@ZallaFenWatchSettingsActivity

            setImage(R.drawable.neo_health_watch_detail)

            val maxHeartRate = userDetails.maxHeartRate
            // Falls back to 10000 steps when the preference has never been stored.
            val dailyStepGoal = VelratoAppBase.prefs.getInt("device.neo_health_go.daily_target",  10000)

            // The same settings object goes to the presenter and to showSettings, so edits made in
            // the cards change the object that save later uses.
            settings = ZallaFenWatchController.ZallaFenWatchSettings(maxHeartRate, dailyStepGoal)
            view.showSettings(settings)

            // A sync timestamp of 0 ms means the watch has never synced, so time is synced
            // automatically on the first visit.
            if (zallaFenWatch.lastSyncTimestamp.getMillis() == 0L) {
                scope().launch {
                    syncTime()
                }
            }
        }
    }

    // Shows simulated heart rate values every second while no watch is connected
    fun startFakeHR() {
        // Cancels any earlier loop so that only one simulation updates the box at a time.
        fakeHrJob?.cancel()
        fakeHrJob = lifecycleScope.launch {
            toggle_heart_rate.setText("Use real values")
            var heartRate = 90
            hr_box.setHeartRate(heartRate)
            delay(1000)
            while (true) {
                // Each second adds -5, +10 or +15 at random, so the value drifts upward. For
                // example, 90 can become 100, then 95, then 110. Any value above 200 resets to 90.
                heartRate += listOf(-1, 2, 3).random() * 5
                if (heartRate > 200) {
                    heartRate = 90
                }
                // From 161 to 200 the box is disabled and not updated. Values of 160 and below are
                // shown.
                if (heartRate > 160) {
                    launch {
                        hr_box.disable()
                    }
                } else {
                    hr_box.setHeartRate(heartRate)
                }
                delay(1000)
            }

        }
    }

    private var fakeHrJob: Job? = null

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_save)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                // Saving runs in the presenter's scope. Returning true marks the menu item as
                // handled.
                presenter.scope().launch {
                    presenter.save()
                }
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.NEO_HEALTH_WATCH_SETTINGS)
    }

    override fun showSettings(settings: ZallaFenWatchController.ZallaFenWatchSettings) {
        val items =
            arrayOf(
                SettingsCard.SettingsCardInputItem(
                    getString(R.string.max_heart_rate),
                    initialValue = settings.maxHeartRate,
                    minValue = 0,
                    maxValue = 250
                ) {
                    // Writes straight into the shared settings object. Values are bounded by the
                    // card's 0 to 250 range.
                    settings.maxHeartRate = it
                },
                SettingsCard.SettingsCardInputItem(
                    getString(R.string.daily_step_goal),
                    initialValue = settings.dailyStepGoal,
                    minValue = 0,
                    maxValue = 99999
                ) {
                    settings.dailyStepGoal = it
                },
            ).toList()
        general_settings_card.setItems(items)
    }

    override fun setImage(drawableResourceIndex: Int) {
        image.setBackgroundResource(drawableResourceIndex)
    }

    override fun showProgress() {
        // Each call creates a new dialog and replaces the field, so hideProgress dismisses only
        // the most recent one.
        loadingDialog = dialogFactory.createLoadingDialog(this@ZallaFenWatchSettingsActivity.getString(R.string.sync_status_syncing))
        loadingDialog?.show()
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
    }

    override fun finish() {
        super.finish()
        // The exit animation is set after super.finish() so that it applies to this closing
        // transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object
}
