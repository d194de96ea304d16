/*
 * Handles a choice from the distance-unit dialog. A new unit is saved to userDetails, then a
 * blocking progress dialog opens and the presenter queues a full sync.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.presentation.widget.dialog.unit.DistanceUnitDialog

class DistanceUnitListener(private val activity: AccountSettingsActivity) : DistanceUnitDialog.DistanceSelectedListener {

    override fun onDistanceUnitSelected(distanceUnit: DistanceUnit) {
        val presenter = activity.presenter

        // Picking the unit already in use does nothing: no progress dialog opens and no sync
        // starts.
        if (distanceUnit != presenter.userDetails.distanceUnit) {
            presenter.userDetails.setDistanceUnit(distanceUnit)
            presenter.view.showProgress()
            // The pending flag is set before queueFullSync, so it is already in place when the
            // sync is queued.
            presenter.distanceUnitChangePending = true
            presenter.queueFullSync()
        }
    }
}
