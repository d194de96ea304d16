/*
 * Alert dialog with a fixed title and message from resources and a single OK button that dismisses
 * it.
 */
package velrato.android.features.habits.presentation.dialog

import android.app.AlertDialog
import android.content.Context
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Explains habits the first time the user meets them.
 */
class HabitIntroductionDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle(R.string.habit_introduction_title)
        setMessage(context.getString(R.string.habit_introduction_message))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }
}
