/*
 * Click handler for the height dialog: id 0 throws, and any other id toggles between cm and inch.
 * The toggle reads both inputs and recomputes the other unit only when the shown field differs
 * from the stored height. It then stores both heights and refreshes.
 */
package userdialog

import android.view.View
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.presentation.dialog.UserHeightDialogFragment

class UserHeightClickListener(private val dialog: UserHeightDialogFragment, val id: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (id) {
            // the listener is never assigned, so this always fails
            0 -> throw UninitializedPropertyAccessException("lateinit property listener has not been initialized")
            else -> {
                if (dialog.currentHeightUnit == HeightUnit.CM) {
                    var cm = dialog.cmInput
                    var inch = dialog.inchInput
                    // For example, a cm input of 180 against a stored 180.0 keeps inch as typed,
                    // while 181 recomputes inch through cmToInch, truncated by toInt.
                    if (cm.toFloat() != dialog.currentHeightInCm.value) {
                        inch = LengthConverter.cmToInch(cm).toInt()
                    }
                    dialog.currentHeightUnit = HeightUnit.INCH
                    dialog.currentHeightInCm = Height(cm, HeightUnit.CM)
                    dialog.currentHeightInInch = Height(inch, HeightUnit.INCH)
                    dialog.updateHeights()
                } else {
                    var cm = dialog.cmInput
                    var inch = dialog.inchInput
                    if (inch.toFloat() != dialog.currentHeightInInch.value) {
                        // Converts inchInput, which holds the same value as inch here, and
                        // truncates the result to whole cm.
                        cm = LengthConverter.inchToCm(dialog.inchInput).toInt()
                    }
                    dialog.currentHeightUnit = HeightUnit.CM
                    dialog.currentHeightInCm = Height(cm, HeightUnit.CM)
                    dialog.currentHeightInInch = Height(inch, HeightUnit.INCH)
                    dialog.updateHeights()
                }
                // Runs after either branch, so the view shows the newly chosen unit.
                dialog.updateView()
            }
        }
    }
}
