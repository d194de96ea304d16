package velrato.android.common.presentation.widget.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * OK/cancel dialog for one decimal value shown with its unit label. [value] is NaN while the input
 * is empty or not a number; a comma is read as the decimal separator too.
 */
class ValueFloatDialog(
    context: Context,
    title: String,
    private val unitLabel: String = ""
) : OkCancelDialog(context) {

    private var initialValue = Float.NaN

    init {
        setTitle(title)
    }

    val value: Float
        get() = findViewById<EditText>(R.id.value_input)?.text?.toString()?.trim()?.replace(',', '.')?.toFloatOrNull()
            ?: Float.NaN

    fun setInitialValue(value: Float) {
        initialValue = value
        findViewById<EditText>(R.id.value_input)?.let { showInitialValue(it) }
    }

    /** OK goes through only with a number typed; an empty input stays open. */
    override fun onOkClicked() {
        if (!value.isNaN()) super.onOkClicked()
    }

    override fun getLayoutResId(): Int = R.layout.dialog_value_float

    override fun initViews() {
        findViewById<TextView>(R.id.dialog_value_unit)!!.text = unitLabel
        showInitialValue(findViewById(R.id.value_input)!!)
    }

    private fun showInitialValue(input: EditText) {
        if (initialValue.isNaN()) {
            input.setText("")
        } else {
            // Whole numbers show without a trailing ".0".
            val text = if (initialValue % 1f == 0f) initialValue.toInt().toString() else initialValue.toString()
            input.setText(text)
            input.setSelection(text.length)
        }
    }
}
