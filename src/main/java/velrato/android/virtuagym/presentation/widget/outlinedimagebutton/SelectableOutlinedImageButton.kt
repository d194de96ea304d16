/*
 * An image button that a tap checks or unchecks. The `isChecked` setter redraws through
 * `updateLook`, so any change of state, by tap or by code, updates the outline and icon.
 * `setOnCheckChangedListener` hands the button and the listener to a `ClickDispatcher`. The
 * companion's `onClick` flips the state and reports the new value.
 */
package velrato.android.virtuagym.presentation.widget.outlinedimagebutton

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import click.ClickDispatcher
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * An image button with an outline that a tap checks or unchecks; when checked the outline and
 * icon take the accent colour.
 */
class SelectableOutlinedImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    interface OnCheckChangedListener {
        fun onCheckChanged(button: SelectableOutlinedImageButton, isChecked: Boolean)
    }

    @Inject lateinit var accentColor: AccentColor

    var isChecked: Boolean = false
        set(value) {
            field = value
            updateLook()
        }

    init {
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
        }
        // The grey outline is drawn from the start. In edit mode `accentColor` is never injected,
        // so the button stays grey there.
        updateLook()
    }

    fun setOnCheckChangedListener(listener: OnCheckChangedListener) {
        // Replaces any click listener set earlier on the button.
        setOnClickListener(ClickDispatcher(this, listener))
    }

    private fun updateLook() {
        // The check keeps a checked button grey in edit mode instead of failing on the uninjected
        // colour.
        val color = if (isChecked && this::accentColor.isInitialized) accentColor.get() else Color.GRAY
        background = GradientDrawable().apply {
            // Sizes are given in dp and converted to pixels. At density 2.0 this gives a 16 px
            // corner radius and a 4 px stroke. At density 2.75 the stroke is 5.5, truncated to 5
            // px.
            cornerRadius = 8 * resources.displayMetrics.density
            setStroke((2 * resources.displayMetrics.density).toInt(), color)
        }
        imageTintList = ColorStateList.valueOf(color)
    }

    companion object {
        /** Flips the button's checked state and reports the new state. */
        @JvmStatic
        fun onClick(button: SelectableOutlinedImageButton, listener: OnCheckChangedListener, view: View) {
            // Setting `isChecked` redraws the button before the listener hears of the change.
            button.isChecked = !button.isChecked
            listener.onCheckChanged(button, button.isChecked)
        }
    }
}
