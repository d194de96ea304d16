/*
 * Turns a GoogleFit domain object into a row for the connection overview list. Icon, title,
 * subtitle and action text are fixed resources. Last sync time and enabled state are read from the
 * wrapped object each time they are accessed.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class GoogleFitConnectionListItem(val googleFit: GoogleFit) : ConnectionListItem {

    override val iconRes = R.drawable.ic_google_fit
    override val titleRes = R.string.google_fit_name
    override val subtitleRes = R.string.google_fit_subtitle
    override val isToggleable = true
    override val actionRes = R.string.enable_with_google_sign_in
    /**
     * Item type 1 marks Google Fit rows; ZallaFen rows use 0.
     */
    override val itemType: Int = 1

    /**
     * This is a getter rather than a stored value, so the row shows changes made to googleFit
     * after the row was built.
     */
    override val lastSyncTimestamp: Timestamp
        get() = googleFit.lastSyncTimestamp

    override val isEnabled: Boolean
        get() = googleFit.isEnabled

    /**
     * Always false, whatever googleFit's state is, so unlike the ZallaFen row, isConnected does
     * not follow isEnabled here.
     */
    override val isConnected: Boolean
        get() = false
    override val shouldShowUpsell: Boolean
        get() = false

    override val settingsTitleRes: Int
        get() = 0

    override val syncInterval: Long
        get() = 0

    class TipDetails(val title: Int, val description: Int, val isEnabled: Boolean)
}
