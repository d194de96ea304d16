package velrato.android.common.presentation.widget.dialog.gender

import android.content.Context
import velrato.android.common.data.Gender
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Single choice of [Gender], opened on the current one. */
class GenderDialog(
    context: Context,
    private val selectedGender: Gender,
    private val listener: GenderSelectedListener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface GenderSelectedListener {
        fun onGenderSelected(gender: Gender)
    }

    private val genders = Gender.values().toList()

    init {
        items = genders.map { context.getString(it.nameResId) }
        setTitle(R.string.widget_gender)
        selectionListener = this
    }

    override fun initItems() {
        super.initItems()
        selectItem(genders.indexOf(selectedGender))
    }

    override fun onItemSelected(index: Int) {
        listener.onGenderSelected(genders[index])
    }
}
