/*
 * Tap handler for a settings row: it focuses the value field, selects its text and opens the soft
 * keyboard through the card's controller.
 */
package velrato.android.common.presentation.widget.settingscard.view

import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * Implements Function1 so it can be passed wherever a (View) -> Unit click lambda is expected,
 * such as setOnDebouncedClick.
 */
class ValueInputClickListener(val valueInput: AppCompatEditText?, private val settingsCard: SettingsCard) :
        Function1<View, Unit> {
    override fun invoke(view: View) {
        valueInput?.requestFocus()
        valueInput?.selectAll()
        settingsCard.softKeyboardController.showKeyboard(valueInput!!)
    }
}
