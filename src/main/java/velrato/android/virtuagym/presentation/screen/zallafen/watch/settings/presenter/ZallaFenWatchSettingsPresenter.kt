/*
 * Drives the watch settings screen by forwarding time and fitness syncs to the watch controller
 * and saving edited settings. save shows progress, pushes the settings to the watch and hides
 * progress. Only on success does it write the max heart rate and daily step goal to prefs and
 * close the view. Both view and settings must be assigned before save runs.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatch
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchController

import javax.inject.Inject

class ZallaFenWatchSettingsPresenter @Inject constructor() : ScreenPresenter() {

    lateinit var view: View
    /**
     * These are the edited values that save sends to the watch and, after a successful sync,
     * copies into prefs.
     */
    lateinit var settings: ZallaFenWatchController.ZallaFenWatchSettings

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var zallaFenWatch: ZallaFenWatch

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var zallaFenWatchController: ZallaFenWatchController

    suspend fun syncTime() {
        zallaFenWatchController.connectAndSyncTimeData()
    }

    suspend fun syncFitnessData() {
        zallaFenWatchController.connectAndSyncFitnessData()
        view.hideProgress()
    }

    suspend fun save() {
        view.showProgress()
        val zallaFenRemote = zallaFenWatchController
        val isSyncSuccessful = zallaFenRemote.connectAndSyncSettingsData(settings)
        view.hideProgress()

        // After a failed sync nothing is stored and the screen stays open.
        if (isSyncSuccessful) {
            VelratoAppBase.prefs.putInt("profile.max_heart_rate", settings.maxHeartRate)

            val watch = zallaFenWatch

            VelratoAppBase.prefs
                .putInt("device.neo_health_go.daily_target", settings.dailyStepGoal)
            view.finish()
        }
    }

    /**
     * The screen contract that save uses to show and hide progress and to close the screen.
     */
    interface View {
        fun finish()
        fun showSettings(settings: ZallaFenWatchController.ZallaFenWatchSettings)
        fun showProgress()
        fun hideProgress()
        fun setImage(imageRes: Int)
    }
}
