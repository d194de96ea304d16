/*
 * Handles a choice from the weight-unit dialog. When the unit changes, the stored weight is
 * converted to it and saved, then a blocking progress dialog opens and the presenter queues a full
 * sync.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.widget.dialog.unit.WeightUnitDialog

class WeightUnitListener(private val activity: AccountSettingsActivity) : WeightUnitDialog.WeightSelectedListener {

    override fun onWeightUnitSelected(weightUnit: WeightUnit) {
        val presenter = activity.presenter

        var newWeight = presenter.userDetails.weight

        // Picking the current unit does nothing, so no conversion, progress dialog or sync
        // happens.
        if (weightUnit != newWeight.unit) {
            // Only LBS and KG are converted. Any other unit leaves the weight as it was, and the
            // weight is still written back and synced.
            if (weightUnit === WeightUnit.LBS) {
                newWeight = presenter.weightConverter.convertToLbs(newWeight)
            } else if (weightUnit === WeightUnit.KG) {
                newWeight = presenter.weightConverter.convertToKg(newWeight)
            }

            presenter.userDetails.weight = newWeight
            presenter.view.showProgress()
            // The pending flag is set before queueFullSync, matching the distance-unit flow.
            presenter.weightUnitChangePending = true
            presenter.queueFullSync()
        }
    }
}
