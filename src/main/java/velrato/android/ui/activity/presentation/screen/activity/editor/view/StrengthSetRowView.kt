/*
 * Builds a horizontal row in code from a number label and two number fields. bind fills them and
 * sets focus listeners that read a field's text when it loses focus and report the number to the
 * listener with the row's position. requestInputFocus moves the cursor to the value field.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.activity_core.domain.model.activity.set.StrengthSet

/** One set in the strength editor: its number, the repetitions (or seconds) field and the weight field. */
class StrengthSetRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onSetValueChanged(position: Int, value: Int)

        fun onWeightChanged(position: Int, weight: Float)
    }

    private val number = TextView(context)
    /**
     * Whole numbers only: no decimal point or sign can be typed.
     */
    private val valueField = EditText(context).apply { inputType = InputType.TYPE_CLASS_NUMBER }
    private val weightField = EditText(context).apply {
        // The decimal flag lets the weight take a fraction such as 12.5.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    init {
        orientation = HORIZONTAL
        // Width 0 with weights shares the row 1:2:2; a 500 px row gives 100, 200 and 200 px.
        addView(number, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(valueField, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        addView(weightField, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
    }

    /** Shows [set] as set number [position] + 1; edits are reported when a field loses focus. */
    fun bind(position: Int, set: StrengthSet, showWeight: Boolean, listener: Listener) {
        number.text = (position + 1).toString()
        valueField.setText(set.amount.toString())
        weightField.setText(set.weight.getFormattedValue())
        // A GONE field is left out of the layout, so the other two share the row 1:2.
        weightField.visibility = if (showWeight) VISIBLE else GONE
        // The listeners are replaced on each bind, so they report the current position. Text that
        // does not parse, such as "" or "1.5", gives null and nothing is reported.
        valueField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) valueField.text.toString().toIntOrNull()?.let { listener.onSetValueChanged(position, it) }
        }
        weightField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) weightField.text.toString().toFloatOrNull()?.let { listener.onWeightChanged(position, it) }
        }
    }

    /** Puts the cursor in the value field and shows the keyboard. */
    fun requestInputFocus() {
        valueField.requestFocus()
        // Putting the cursor after the last digit means typing adds to the value.
        valueField.setSelection(valueField.text.length)
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(valueField, InputMethodManager.SHOW_IMPLICIT)
    }
}
