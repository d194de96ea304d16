/*
 * Offers every ZallaFenOnyxActivityLevel as one radio item and reports the tapped level through
 * OnActivityLevelPickedListener. The items are built from activityLevels in enum order, so an item
 * index maps straight back to its level in onItemSelected and initItems.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.view

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ZallaFenOnyxActivityLevelDialog(
    context: Context,
    val listener: OnActivityLevelPickedListener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface OnActivityLevelPickedListener {
        fun onActivityLevelPicked(activityLevel: ZallaFenOnyxActivityLevel)
    }

    var selectedActivityLevel: ZallaFenOnyxActivityLevel? = null

    val activityLevels = ZallaFenOnyxActivityLevel.values().toList()

    init {
        items = activityLevels.map {
            this.context.getString(it.activityLevelResId)
        }
        setTitle(R.string.device_setting_activity_level)

        // Sends the base dialog's item taps to onItemSelected below.
        selectionListener = this
    }

    override fun initItems() {
        super.initItems()
        // Matches on id, so a null selection or an unmatched id leaves no item preselected.
        selectedActivityLevel?.let { selectedActivityLevel ->
            activityLevels.forEachIndexed { index, activityLevel ->
                if (activityLevel.id == selectedActivityLevel.id) {
                    selectItem(index)
                }
            }
        }
    }

    override fun onItemSelected(index: Int) {
        // The index is valid for activityLevels because items were built from that list in the
        // same order.
        listener.onActivityLevelPicked(activityLevels[index])
    }
}
