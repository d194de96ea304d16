/*
 * Stores the physical condition picked in its dialog under a prefs key by its technical name,
 * marks userDetails as modified and re-reads the subtitles so the wheelchair row updates.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalCondition
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalConditionDialog

class PhysicalConditionListener(private val activity: AccountSettingsActivity) : PhysicalConditionDialog.Listener {

    override fun onPhysicalConditionSelected(condition: PhysicalCondition) {
        val presenter = activity.presenter
        val userDetails = presenter.userDetails

        // The condition's technicalName, not the enum itself, is the value written to prefs.
        VelratoAppBase.prefs.putString("profile.physical_condition", condition.technicalName)
        userDetails.updateLastModified()
        presenter.view.hideSyncIndicator()
    }
}
