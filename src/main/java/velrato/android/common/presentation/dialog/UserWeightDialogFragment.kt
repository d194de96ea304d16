package velrato.android.common.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import userdialog.UserWeightClickListener
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Asks for the user's weight, in kg or lbs; the unit button switches between them, converting
 * what was typed (UserWeightClickListener). OK hands the weight in the chosen unit to [listener].
 */
class UserWeightDialogFragment : DialogFragment() {

    interface Listener {
        fun onWeightSelected(weight: Weight)
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var weightConverter: WeightConverter

    var listener: Listener? = null

    lateinit var currentWeightUnit: WeightUnit
    lateinit var kgWeight: UserWeight
    lateinit var lbsWeight: UserWeight

    private lateinit var input: EditText
    private lateinit var unitButton: Button

    /** What is typed, read as kg or lbs; the stored weight when nothing valid is typed. */
    val kgValue: Float
        get() = typedValue() ?: kgWeight.value

    val lbsValue: Float
        get() = typedValue() ?: lbsWeight.value

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        CommonInjector.getFragmentComponent(this).inject(this)
        val userId = userDetails.userId.toLong()
        val kg = userDetails.weightKg.value.takeUnless { it.isNaN() } ?: DEFAULT_KG
        currentWeightUnit = userDetails.weightUnit
        kgWeight = UserWeight(userId, kg, WeightUnit.KG)
        lbsWeight = UserWeight(userId, weightConverter.kgToLbs(kg), WeightUnit.LBS)

        val view = layoutInflater.inflate(R.layout.dialog_user_weight, null)
        input = view.findViewById(R.id.weight_input)
        unitButton = view.findViewById(R.id.weight_unit_button)
        unitButton.setOnClickListener(UserWeightClickListener(this, 1))
        updateView()

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.user_weight_title)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                updateWeights()
                listener?.onWeightSelected(if (currentWeightUnit == WeightUnit.KG) kgWeight else lbsWeight)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /** Takes what is typed as the weight in the current unit and converts it to the other one. */
    fun updateWeights() {
        val userId = userDetails.userId.toLong()
        if (currentWeightUnit == WeightUnit.KG) {
            val kg = kgValue
            kgWeight = UserWeight(userId, kg, WeightUnit.KG)
            lbsWeight = UserWeight(userId, weightConverter.kgToLbs(kg), WeightUnit.LBS)
        } else {
            val lbs = lbsValue
            lbsWeight = UserWeight(userId, lbs, WeightUnit.LBS)
            kgWeight = UserWeight(userId, weightConverter.lbsToKg(lbs), WeightUnit.KG)
        }
    }

    /** Shows the weight and the unit button of the current unit. */
    fun updateView() {
        val weight = if (currentWeightUnit == WeightUnit.KG) kgWeight else lbsWeight
        input.setText(weight.value.toString())
        input.setSelection(input.text.length)
        unitButton.setText(if (currentWeightUnit == WeightUnit.KG) R.string.weight_unit_metric else R.string.weight_unit_imperial)
    }

    private fun typedValue(): Float? = input.text.toString().trim().replace(',', '.').toFloatOrNull()

    companion object {
        private const val DEFAULT_KG = 70f
    }
}
