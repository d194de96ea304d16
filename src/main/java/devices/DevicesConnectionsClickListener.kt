/*
 * Handles clicks for the devices view by opening device connections through the presenter's
 * navigator.
 */
package devices

import android.view.View
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsView

class DevicesConnectionsClickListener(
    private val view: DevicesConnectionsView,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(
        v: View?,
    ) {
        // All three branches make the same call, whatever the action code.
        when (action) {
            0 -> view.presenter.navigator().openDeviceConnections()

            1 -> view.presenter.navigator().openDeviceConnections()

            else -> view.presenter.navigator().openDeviceConnections()
        }
    }
}
