package velrato.android.common.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import userdialog.UserHeightClickListener
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Asks for the user's height, in cm or inches; the unit button switches between them, converting
 * what was typed (UserHeightClickListener). OK hands the height in the chosen unit to [listener].
 */
class UserHeightDialogFragment : DialogFragment() {

    interface Listener {
        fun onHeightSelected(height: Height)
    }

    @Inject
    lateinit var userDetails: UserDetails

    var listener: Listener? = null

    lateinit var currentHeightUnit: HeightUnit
    lateinit var currentHeightInCm: Height
    lateinit var currentHeightInInch: Height

    private lateinit var input: EditText
    private lateinit var unitButton: Button

    /** What is typed, read as cm or inches; the stored height when nothing valid is typed. */
    val cmInput: Int
        get() = typedValue() ?: currentHeightInCm.value.roundToInt()

    val inchInput: Int
        get() = typedValue() ?: currentHeightInInch.value.roundToInt()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        CommonInjector.getFragmentComponent(this).inject(this)
        val cm = userDetails.lengthCm.takeIf { it > 0 } ?: DEFAULT_CM
        currentHeightUnit = if (userDetails.isMetric()) HeightUnit.CM else HeightUnit.INCH
        currentHeightInCm = Height(cm, HeightUnit.CM)
        currentHeightInInch = Height(LengthConverter.cmToInch(cm).roundToInt(), HeightUnit.INCH)

        val view = layoutInflater.inflate(R.layout.dialog_user_height_input, null)
        input = view.findViewById(R.id.height_input)
        unitButton = view.findViewById(R.id.height_unit_button)
        unitButton.setOnClickListener(UserHeightClickListener(this, 1))
        updateView()

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.user_height_title)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                updateHeights()
                listener?.onHeightSelected(if (currentHeightUnit == HeightUnit.CM) currentHeightInCm else currentHeightInInch)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /** Takes what is typed as the height in the current unit and converts it to the other one. */
    fun updateHeights() {
        if (currentHeightUnit == HeightUnit.CM) {
            val cm = cmInput
            currentHeightInCm = Height(cm, HeightUnit.CM)
            currentHeightInInch = Height(LengthConverter.cmToInch(cm).roundToInt(), HeightUnit.INCH)
        } else {
            val inch = inchInput
            currentHeightInInch = Height(inch, HeightUnit.INCH)
            currentHeightInCm = Height(LengthConverter.inchToCm(inch).roundToInt(), HeightUnit.CM)
        }
    }

    /** Shows the height and the unit button of the current unit. */
    fun updateView() {
        val height = if (currentHeightUnit == HeightUnit.CM) currentHeightInCm else currentHeightInInch
        input.setText(height.value.roundToInt().toString())
        input.setSelection(input.text.length)
        unitButton.setText(if (currentHeightUnit == HeightUnit.CM) R.string.cm else R.string.inch)
    }

    private fun typedValue(): Int? = input.text.toString().trim().toIntOrNull()

    companion object {
        private const val DEFAULT_CM = 175
    }
}
