/*
 * Click handler for the weight dialog: id 0 throws, and any other id toggles between kg and lbs.
 * The value in the current unit is converted with weightConverter, both UserWeight values are
 * rebuilt for the user, and then the dialog refreshes.
 */
package userdialog

import android.view.View
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.dialog.UserWeightDialogFragment

class UserWeightClickListener(private val dialog: UserWeightDialogFragment, val id: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (id) {
            // the listener is never assigned, so this always fails
            0 -> throw UninitializedPropertyAccessException("lateinit property listener has not been initialized")
            else -> {
                if (dialog.currentWeightUnit == WeightUnit.KG) {
                    val kg = dialog.kgValue
                    // Unlike the height toggle, the other unit is always recomputed from the
                    // current one, with no check for edits.
                    val lbs = dialog.weightConverter.kgToLbs(kg)
                    val userId = dialog.userDetails.userId
                    dialog.currentWeightUnit = WeightUnit.LBS
                    // userId is converted to Long for UserWeight, and both weights carry the same
                    // id.
                    dialog.kgWeight = UserWeight(userId.toLong(), kg, WeightUnit.KG)
                    dialog.lbsWeight = UserWeight(userId.toLong(), lbs, WeightUnit.LBS)
                    dialog.updateWeights()
                } else {
                    val lbs = dialog.lbsValue
                    val kg = dialog.weightConverter.lbsToKg(lbs)
                    val userId = dialog.userDetails.userId
                    dialog.currentWeightUnit = WeightUnit.KG
                    dialog.kgWeight = UserWeight(userId.toLong(), kg, WeightUnit.KG)
                    dialog.lbsWeight = UserWeight(userId.toLong(), lbs, WeightUnit.LBS)
                    dialog.updateWeights()
                }
                // Shared by both branches and runs after the weights are updated.
                dialog.updateView()
            }
        }
    }
}
