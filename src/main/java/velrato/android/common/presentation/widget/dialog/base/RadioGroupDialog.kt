/*
 * Builds a radio group with one button per option, reports a tap once and then closes. onCreate
 * inflates the layout and calls onInitialize, which shows or hides the title and calls initItems
 * to rebuild the buttons. selectItem checks a row without reporting it by raising selectingQuietly
 * around the check.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.view.View
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Dialog listing [getOptions] as radio buttons; a tap reports the index to the listener and
 * closes the dialog.
 */
open class RadioGroupDialog(context: Context) : Dialog(context) {

    interface Listener {
        /**
         * By default a selection is passed on to onReminderSelected, so a listener can implement
         * either method.
         */
        fun onItemSelected(index: Int) {
            onReminderSelected(index)
        }

        fun onReminderSelected(selection: Int) {}
    }

    var items: List<String> = emptyList()

    var selectionListener: Listener? = null

    /** Same listener as [selectionListener]. */
    var dialogListener: Listener?
        get() = selectionListener
        set(value) {
            selectionListener = value
        }

    var dialogTitle: String? = null

    private lateinit var radioGroup: RadioGroup

    private var selectingQuietly = false

    open fun getOptions(): List<String> = items

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_radio_group)
        radioGroup = findViewById(R.id.dialog_radio_group)!!
        onInitialize()
    }

    /** Builds the title and the option rows; subclasses select a row after calling super. */
    open fun onInitialize() {
        val titleView = findViewById<TextView>(R.id.dialog_title)!!
        if (dialogTitle.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = dialogTitle
            titleView.visibility = View.VISIBLE
        }
        initItems()
    }

    open fun initItems() {
        // Detaching the listener first keeps changes during the rebuild from reaching
        // selectionListener.
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.removeAllViews()
        getOptions().forEachIndexed { index, option ->
            val button = RadioButton(context)
            button.id = index + 1
            button.text = option
            radioGroup.addView(button)
        }
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1 && !selectingQuietly) {
                selectionListener?.onItemSelected(checkedId - 1)
                dismiss()
            }
        }
    }

    /** Checks the row at [index] without reporting it. */
    fun selectItem(index: Int) {
        // An out-of-range index, e.g. -1 from ChoiceDialog's indexOf, selects nothing. radioGroup
        // exists only after onCreate, so this is for use once the dialog is built, as ChoiceDialog
        // does from initItems.
        if (index !in getOptions().indices) return
        selectingQuietly = true
        // RadioGroup.check calls the change listener right away, so the flag is still set when it
        // runs.
        radioGroup.check(index + 1)
        selectingQuietly = false
    }

    fun selectOption(position: Int) = selectItem(position)

    override fun setTitle(title: CharSequence?) {
        dialogTitle = title?.toString()
        // Before onCreate only the stored dialogTitle changes; onInitialize shows it later.
        if (::radioGroup.isInitialized) findViewById<TextView>(R.id.dialog_title)?.let {
            it.text = title
            if (title.isNullOrEmpty()) it.visibility = View.GONE else it.visibility = View.VISIBLE
        }
    }

    override fun setTitle(@StringRes titleId: Int) {
        setTitle(context.getString(titleId))
    }
}
