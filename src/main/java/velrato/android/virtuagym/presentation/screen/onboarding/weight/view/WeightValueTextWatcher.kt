/*
 * Parses each edit of the weight field into the fragment's currentWeight and caps the value at
 * 799.9.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.weight.view

import android.text.Editable
import android.text.TextWatcher
import kotlinx.android.synthetic.main.fragment_intake_weight.*

class WeightValueTextWatcher(val fragment: WeightIntakeFragment): TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        with(fragment) {
            // Skips edits made through setWeightText, including the capped text written below, so
            // that rewrite is not handled a second time.
            if (!suppressTextChanges) {
                if (editable != null) {
                    try {
                        var setValue = editable.toString().toFloat()
                        // Clamp the entered value to the maximum weight.
                        if (setValue > 799.9F) {
                            // For example, typing 950 stores 799.9 and replaces the field's text
                            // with it.
                            setValue = 799.9F
                            setWeightText(weight_input, setValue.toString())
                        }
                        currentWeight = setValue
                    } catch (ignored: NumberFormatException) {

                    }
                }
            }
        }
    }

}
