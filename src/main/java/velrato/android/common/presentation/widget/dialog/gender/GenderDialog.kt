/*
 * Lists every Gender value in declaration order, each labelled by its nameResId, with the given
 * gender checked; the pick goes to the listener's onGenderSelected.
 */
package velrato.android.common.presentation.widget.dialog.gender

import android.content.Context
import velrato.android.common.data.Gender
import velrato.android.common.presentation.widget.dialog.base.ChoiceDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [Gender], opened on the current one. */
class GenderDialog(context: Context, selectedGender: Gender, listener: GenderSelectedListener) :
    ChoiceDialog<Gender>(context, R.string.widget_gender, Gender.values().toList(), selectedGender, { it.nameResId }, listener::onGenderSelected) {

    interface GenderSelectedListener {
        fun onGenderSelected(gender: Gender)
    }
}
