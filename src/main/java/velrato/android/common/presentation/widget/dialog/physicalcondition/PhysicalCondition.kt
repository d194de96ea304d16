/*
 * Lists the physical conditions a profile can hold, each pairing a stored string with the string
 * resource shown to the user.
 */
package velrato.android.common.presentation.widget.dialog.physicalcondition

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** [technicalName] is the value stored under "profile.physical_condition". */
enum class PhysicalCondition(val technicalName: String, val nameResId: Int) {
    NORMAL("normal", R.string.widget_physical_condition_normal),
    WHEELCHAIR("wheelchair", R.string.widget_physical_condition_wheelchair)
}
