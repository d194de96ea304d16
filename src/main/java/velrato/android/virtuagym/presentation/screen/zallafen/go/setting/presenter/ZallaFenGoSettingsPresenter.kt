/*
 * Fills the device settings view from the model and user details, and manages the syncing dialog.
 * The view must be assigned before any setter runs, because each method writes straight to it.
 * updateSetupState refreshes the model first, then decides whether to show or hide the setup
 * warning. syncJob and syncingDialog are shared between dismissSyncingDialog and the dialog's
 * cancel listener, and only the former also rechecks setup.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter

import android.app.Activity
import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.features.zallafen.domain.model.jstyle.device.go.reminder.ZallaFenGoReminderInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.zallafen.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.model.ZallaFenGoSettingsModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.Job
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ZallaFenGoSettingsPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var activity: Activity
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var model: ZallaFenGoSettingsModel
    @Inject
    lateinit var zallaFenGo: ZallaFenGo
    @Inject
    lateinit var serviceBus: ZallaFenGoServiceBus
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var dateFormatter: DateFormatter
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var zallaFenGoReminderInteractor: ZallaFenGoReminderInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var permissionRequester: PermissionRequester
    @Inject
    lateinit var packageManager: PackageManager
    /**
     * Must be assigned by the screen before any method below is called, or access throws.
     */
    lateinit var view: velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter.View
    lateinit var syncingDialog: JStyleSyncingDialog
    /**
     * Stays null until a sync starts, and the null-safe cancel calls make that harmless.
     */
    var syncJob: Job? = null
    val subscriptions = CompositeSubscription()

    /**
     * The warning is hidden only when all three checks pass. For example, a stored target of 0
     * shows it, whatever duration and height hold.
     */
    fun updateSetupState() {
        model.refresh()
        // If the key was never written, the default of 10000 counts as a target being set.
        val hasTarget = VelratoAppBase.prefs.getInt("device.neo_health_go.daily_target", 10000) > 0
        val hasDuration = model.duration() > 0
        // Despite its name, this flag is true only when the stored height in centimetres is
        // positive.
        val hasGender = model.userDetails().lengthCm > 0
        if (hasTarget && hasDuration && hasGender) {
            view.hideSetupWarning()
        } else {
            view.showSetupWarning()
        }
    }

    fun setTargetName() {
        val goal = resourceRetriever.getString(model.target().nameResId)
        view.setTargetName(goal)
    }

    fun setUserName() {
        val userName = userDetails.fullName
        view.setName(userName)
    }

    fun setAge() {
        val age = userDetails.getAge()
        view.setAge(age)
    }

    fun setSyncDate() {
        val date = dateFormatter.format(DateFormatter.DateFormat._1_01_1970_HYPHENATED, model.userDetails().currentTimestamp.getMillis())
        val duration = model.duration()

        // Joins the formatted date with the duration in brackets. For example, a duration of 30
        // gives "<date> (30)".
        val loggedDay = String.format("%s (%s)", date, duration)
        view.setDateText(loggedDay)
    }

    fun setSteps() {
        val steps = model.steps()
        val stepsCaption: String

        // A count of zero or below shows "-". A positive count picks the plural form, so 1 uses
        // the singular wording.
        if (steps > 0) {
            stepsCaption = resourceRetriever.getPluralString(R.plurals.steps, steps)
        } else {
            stepsCaption = "-"
        }
        view.setStepString(stepsCaption)
    }

    /**
     * syncingDialog must already be assigned, since dismiss is called on it without a check.
     */
    fun dismissSyncingDialog() {
        syncJob?.cancel()
        // Rechecks setup after the job stops, so the warning matches the model once syncing ends.
        updateSetupState()
        syncingDialog.dismiss()
    }

    fun createSyncingDialog(): JStyleSyncingDialog {
        val message = activity.getString(R.string.connecting)
        val dialog = JStyleSyncingDialog(activity, message)
        // A user cancel only stops the sync job. Unlike dismissSyncingDialog, it does not recheck
        // the setup warning.
        dialog.setOnCancelListener { syncJob?.cancel() }
        return dialog
    }
}
