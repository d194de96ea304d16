/*
 * Handles clicks on the QuariRoActivity settings screen, and the action code picks which control
 * was tapped. Actions 0, 1 and 3 open the mode, profile or sensor picker preselected with the
 * current value. Action 2 shows device info. Any other code tries to start a measurement. Every
 * action goes through the activity's presenter, reading its state settings and calling its view or
 * navigator. While settings are null, every action except 2 does nothing.
 */
package quariro.click

import android.content.Intent
import android.view.View
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.ZallaFenOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.view.QuariRoActivity

class QuariRoClickListener(
    @JvmField val activity: QuariRoActivity,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val presenter = activity.presenter
                val settings = presenter.state.settings
                if (settings != null) {
                    val presenterView = presenter.view
                    presenterView.showModePicker(settings.mode)
                }
            }
            1 -> {
                val presenter = activity.presenter
                val settings = presenter.state.settings
                if (settings != null) {
                    val presenterView = presenter.view
                    presenterView.showProfilePicker(settings.profile)
                }
            }
            2 -> {
                val presenterView = activity.presenter.view
                presenterView.showDeviceInfo()
            }
            3 -> {
                val presenter = activity.presenter
                val settings = presenter.state.settings
                if (settings != null) {
                    val sensor = settings.sensor
                    val presenterView = presenter.view
                    presenterView.showSensorPicker(sensor)
                }
            }
            else -> {
                val presenter = activity.presenter
                // Settings are checked for null first, so the !! below cannot fail unless the
                // state changes in between.
                if (presenter.state.settings != null) {
                    val settings = presenter.state.settings!!
                    // Heart rate must be non-null and above zero, so a stored 0 counts as missing.
                    val hasHeartRate = settings.heartRate != null && settings.heartRate > 0
                    // The measurement counts as set only when its value is above zero.
                    val hasMeasurement = settings.measurement.value > 0
                    val hasProfile = settings.profile != null
                    // The measurement screen opens, sliding in from the right, only when all three
                    // values are present. Otherwise the view shows the settings-incomplete
                    // message.
                    if (hasHeartRate && hasMeasurement && hasProfile) {
                        val navigator = presenter.navigator
                        navigator.startActivityWithTransition(
                            Intent(navigator.activity, ZallaFenOnyxMeasureActivity::class.java),
                            ActivityTransition.PUSH_IN_FROM_RIGHT
                        )
                    } else {
                        val presenterView = presenter.view
                        presenterView.showSettingsIncompleteMessage()
                    }
                }
            }
        }
    }
}
