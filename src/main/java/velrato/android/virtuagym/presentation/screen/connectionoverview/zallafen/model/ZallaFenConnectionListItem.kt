/*
 * Turns a ZallaFenDevice into a connection overview row. Icon, title, subtitle, toggleability and
 * upsell are fixed when the row is built. Sync time, enabled state and action text are worked out
 * again on each read.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Builds a connection row from a ZallaFen device.
 */
class ZallaFenConnectionListItem(
        val device: ZallaFenDevice,
        val isPartOfAffiliateProgram: Boolean,
        isCoachingApp: Boolean
) : ConnectionListItem {
    override val itemType: Int
        get() = 0

    override val iconRes: Int = device.hardwareRevision
    override val titleRes: Int = device.batteryLevel
    override val subtitleRes: Int = device.firmwareVersion
    /**
     * A toggle is offered only when the device has a non-empty serial number.
     */
    override val isToggleable: Boolean = device.serialNumber.isNotEmpty()
    override val settingsTitleRes: Int = R.string.settings_title

    /**
     * The upsell is shown in every app except the coaching app.
     */
    override val shouldShowUpsell = !isCoachingApp

    override val lastSyncTimestamp: Timestamp?
        get() {
            // Only devices that implement ExternalConnection.Syncable report a sync time, and all
            // others give null.
            return if (device is ExternalConnection.Syncable) {
                (device as ExternalConnection.Syncable).lastSyncTimestamp
            } else {
                null
            }
        }

    override val syncInterval: Long
        get() = 0

    override val isEnabled: Boolean
        get() = device.hasName()

    /**
     * Connected mirrors enabled, which is whether the device has a name.
     */
    override val isConnected: Boolean
        get() = isEnabled

    /**
     * For example, a marketing app with no affiliate program gives R.string.info. A marketing app
     * with an affiliate program, or any non-marketing app, gives R.string.buy. The preference is
     * read on every access.
     */
    override val actionRes: Int
        get() = if (VelratoAppBase.prefs.isMarketingApp && !isPartOfAffiliateProgram) {
            R.string.info
        } else {
            R.string.buy
        }
}
