/*
 * Alert dialog listing the habit types the caller passes, one localized name per line, closed by
 * its OK button. habitNameResId maps each type to its name string and is also used by the other
 * habit screens.
 */
package velrato.android.features.habits.presentation.dialog

import android.app.AlertDialog
import android.content.Context
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Names the habits the user reached today.
 */
class HabitCompletedDialog(context: Context, completedTypes: List<HabitType>) : AlertDialog(context) {

    init {
        setTitle(R.string.habit_completed_title)
        setMessage(completedTypes.joinToString("\n") { context.getString(habitNameResId(it)) })
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
    }
}

/**
 * An exhaustive when, so a new HabitType fails to compile until it gets a name here.
 */
fun habitNameResId(type: HabitType): Int = when (type) {
    HabitType.CARDIO -> R.string.habit_name_cardio
    HabitType.STRENGTH -> R.string.habit_name_strength
    HabitType.STEPS -> R.string.habit_name_steps
}
