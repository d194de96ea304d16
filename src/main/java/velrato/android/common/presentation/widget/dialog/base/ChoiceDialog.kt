package velrato.android.common.presentation.widget.dialog.base

import android.content.Context
import androidx.annotation.StringRes

/** Single choice of one of [choices], shown by their [nameResId] names and opened on [selected]; the pick goes to [onChosen]. */
open class ChoiceDialog<T>(
    context: Context,
    @StringRes titleResId: Int,
    private val choices: List<T>,
    private val selected: T,
    nameResId: (T) -> Int,
    private val onChosen: (T) -> Unit
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    init {
        items = choices.map { context.getString(nameResId(it)) }
        setTitle(titleResId)
        selectionListener = this
    }

    override fun initItems() {
        super.initItems()
        selectItem(choices.indexOf(selected))
    }

    override fun onItemSelected(index: Int) {
        onChosen(choices[index])
    }
}
