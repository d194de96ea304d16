/*
 * Clamps integer text typed into a field to an optional range. A value outside the range is
 * swapped for the nearest bound and that bound is passed to onInvalidValue. The final value,
 * clamped or not, always goes to onValidValue.
 */
package velrato.android.common.extensions

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref

class InRangeTextWatcher(
    private val maxValue: Int?,
    private val onInvalidValue: (TextWatcher?, String) -> Unit,
    private val watcherRef: Ref.ObjectRef<TextWatcher?>,
    private val minValue: Int?,
    private val onValidValue: (Int) -> Unit
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        editable ?: return

        try {
            // Empty or non-numeric text throws NumberFormatException, which is caught below, so
            // neither callback runs.
            var typedValue = editable.toString().toInt()

            // Example: with maxValue 10, typing 25 reports "10" as invalid and passes 10 as valid.
            // A null bound is never checked.
            if (maxValue != null && typedValue > maxValue) {
                typedValue = maxValue
                onInvalidValue(watcherRef.element, typedValue.toString())
            } else if (minValue != null && typedValue < minValue) {
                typedValue = minValue
                onInvalidValue(watcherRef.element, typedValue.toString())
            }
            onValidValue(typedValue)
        } catch (e: NumberFormatException) {
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

}
