/*
 * Builds a selector for the diary day list's display density. A label shows the stored density,
 * and tapping it toggles a list of radio buttons, one per density, which is rebuilt on each
 * opening. Picking a button closes the list and then reports the pick. The view never stores the
 * pick itself, so the listener has to store it and call update to refresh the label. The listener
 * also hears of each opening and closing.
 */
package velrato.android.ui.activity.presentation.screen.training.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Shows the chosen display density of the diary day list; a tap opens the choice of densities
 * below it, and picking one closes it again and reports the pick.
 */
class ActivityListDisplayDensitySelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onDisplayDensitySelected(displayDensity: DisplayDensity)

        fun onPickerOpened()

        fun onPickerClosed()
    }

    private val displayDensityInteractor = TrainingSettingsDisplayDensityInteractor()
    /**
     * This stays null until setListener is called, and picks, openings and closings before then
     * reach no one.
     */
    private var listener: Listener? = null
    private var isPickerOpen = false
    private val current: TextView = TextView(context)
    private val picker: LinearLayout = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        current.setPadding(padding, padding, padding, padding)
        addView(current)
        addView(picker)
        // The same tap opens or closes the list, depending on isPickerOpen.
        current.setOnClickListener { if (isPickerOpen) closePicker() else openPicker() }
        // The label is filled in at construction, before any listener is set.
        update()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Shows the stored density again, e.g. after it was changed. */
    fun update() {
        // The interactor gives null while no density has been chosen, and that case is shown as
        // DEFAULT.
        val density = displayDensityInteractor.getDisplayDensity() ?: DisplayDensity.DEFAULT
        current.setText(labelOf(density))
    }

    private fun openPicker() {
        isPickerOpen = true
        picker.removeAllViews()
        val stored = displayDensityInteractor.getDisplayDensity() ?: DisplayDensity.DEFAULT
        DisplayDensity.values().forEach { density ->
            picker.addView(RadioButton(context).apply {
                setText(labelOf(density))
                // Exactly one button starts checked: the stored density, or DEFAULT.
                isChecked = density == stored
                setOnClickListener {
                    // Closing first removes this button from the picker and only then tells the
                    // listener.
                    closePicker()
                    listener?.onDisplayDensitySelected(density)
                }
            })
        }
        listener?.onPickerOpened()
    }

    private fun closePicker() {
        isPickerOpen = false
        picker.removeAllViews()
        listener?.onPickerClosed()
    }

    /**
     * Every density needs a label here; a new DisplayDensity value makes this when non-exhaustive,
     * and the code will not compile until it is added.
     */
    private fun labelOf(density: DisplayDensity): Int = when (density) {
        DisplayDensity.DEFAULT -> R.string.display_density_default
        DisplayDensity.ADVANCED -> R.string.display_density_advanced
    }
}
