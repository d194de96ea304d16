/*
 * Opens one account-setting editor per click, chosen by the caseIndex fixed at construction. Most
 * branches build a dialog seeded with the current value from activity.userDetails and pass a
 * listener wrapping the activity, which then receives the user's choice. The weight branch instead
 * records "weight" in the stored body-metric preferences and navigates to the progress tracker for
 * it. Any index outside 0 to 6 opens the weight-unit dialog.
 */
package app.settings.profile

import android.view.View
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.gender.GenderDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalConditionDialog
import velrato.android.common.presentation.widget.dialog.unit.DistanceUnitDialog
import velrato.android.common.presentation.widget.dialog.unit.WeightUnitDialog
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.DateDialogListener
import velrato.android.virtuagym.presentation.screen.settings.profile.view.DistanceUnitListener
import velrato.android.virtuagym.presentation.screen.settings.profile.view.GenderListener
import velrato.android.virtuagym.presentation.screen.settings.profile.view.HeightListener
import velrato.android.virtuagym.presentation.screen.settings.profile.view.PhysicalConditionListener
import velrato.android.virtuagym.presentation.screen.settings.profile.view.UsernameChangedListener
import velrato.android.virtuagym.presentation.screen.settings.profile.view.WeightUnitListener
import java.util.Calendar

class AccountSettingsClickListener : View.OnClickListener {
    val activity: AccountSettingsActivity
    // selects which account setting this listener opens
    val caseIndex: Int

    constructor(activity: AccountSettingsActivity, caseIndex: Int) {
        this.activity = activity
        this.caseIndex = caseIndex
    }

    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                // The dialog preselects the user's current gender; GenderListener gets the new
                // choice back through the activity.
                val genderDialog = GenderDialog(activity, activity.userDetails.gender, GenderListener(activity))
                genderDialog.show()
            }
            1 -> {
                val listener = DistanceUnitListener(activity)
                // Seeded with the current distance unit so the existing choice appears selected.
                val distanceUnitDialog = DistanceUnitDialog(activity, activity.userDetails.distanceUnit, listener)
                distanceUnitDialog.show()
            }
            2 -> {
                // The dialog instance is kept on the activity and shown under the "editUsername"
                // tag in the support fragment manager; its listener is assigned right after show()
                // on that same instance.
                activity.editUsernameDialog.show(activity.supportFragmentManager, "editUsername")
                activity.editUsernameDialog.listener = UsernameChangedListener(activity)
            }
            3 -> {
                val dialog = DatePickerDialog(activity)
                val calendar = Calendar.getInstance()
                // The date is first set to today, then set again below to the stored birthday, so
                // the birthday is the last value passed to setDate.
                dialog.setDate(calendar)
                val dateSelectionListener = DateDialogListener(activity)
                dialog.listener = dateSelectionListener
                // The birthday comes from app-wide preferences, not from activity.userDetails as
                // the other branches use.
                val threshold = VelratoAppBase.prefs.getBirthday()
                dialog.setDate(threshold)
                // A birthday lies in the past: today is the latest selectable day.
                dialog.timestamp = Timestamp.now()
                // The activity's accent colour is resolved to a colour value and turned on for the
                // picker.
                dialog.accentColor = activity.accentColor.getColor()
                dialog.isAccentEnabled = true
                dialog.show()
            }
            4 -> {
                // Unlike the other dialogs, this one gets no current value here, only the
                // HeightListener that receives the result.
                val dialog = UserHeightDialog(activity)
                dialog.listener = HeightListener(activity)
                dialog.show()
            }
            5 -> {
                // The body-metric collection gains "weight" and is assigned back to
                // prefs.bodyMetrics, so the change is stored before the tracker opens.
                val stringSet = VelratoAppBase.prefs.bodyMetrics
                stringSet.add("weight")
                VelratoAppBase.prefs.bodyMetrics = stringSet
                // The tracker opens on the same "weight" metric that was just added.
                activity.navigator.openFitnessProgressTracker("weight")
            }
            6 -> {
                // Seeded with the current physical condition; PhysicalConditionListener gets the
                // selection back.
                val dialog = PhysicalConditionDialog(activity, activity.userDetails.physicalCondition, PhysicalConditionListener(activity))
                dialog.show()
            }
            else -> {
                // Any caseIndex outside 0 to 6, including a negative one, reaches this weight-unit
                // dialog.
                val dialog = WeightUnitDialog(activity, activity.userDetails.weightUnit, WeightUnitListener(activity))
                dialog.show()
            }
        }
    }
}
