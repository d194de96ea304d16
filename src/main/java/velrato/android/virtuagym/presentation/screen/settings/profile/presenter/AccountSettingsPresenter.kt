/*
 * Drives the account settings screen: updateViewState picks which option groups the View shows
 * from user, club and developer flags plus connectivity, and queueFullSync queues a full sync. A
 * successful sync clears the pending unit-change flags, while a failed one flips any locally
 * changed weight or distance unit back. Each path that changes state ends by calling
 * updateViewState, so the screen is redrawn from the current UserDetails. The view property must
 * be assigned before either method runs.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeSyncResult
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class AccountSettingsPresenter @Inject constructor() : ScreenPresenter() {
    /**
     * Lateinit, so reading it before the screen assigns it throws
     * UninitializedPropertyAccessException, including from sync callbacks.
     */
    lateinit var view: View

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var weightConverter: WeightConverter

    @Inject lateinit var networkDetector: NetworkDetector

    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    val subscriptions = CompositeSubscription()

    /**
     * Set elsewhere when a unit is switched locally before syncing; cleared here when a sync
     * succeeds or when a failed sync reverts that change.
     */
    var distanceUnitChangePending = false
    var weightUnitChangePending = false

    fun queueFullSync() {
        // On success the pending flags are cleared, so a later failed sync does not revert
        // an already synced unit change.
        syncWorkerManager.queueSync(FitnessSyncWorkerType.FULL_SYNC.type).observeSyncResult(
                onSuccess = {
                    distanceUnitChangePending = false
                    weightUnitChangePending = false
                    view.hideProgress()
                    view.hideSyncIndicator()
                    updateViewState()
                },
                onError = { syncFailure ->
                    val message = syncFailure.message.let {
                        // NO_NETWORK failures show the view's own offline text; every other
                        // failure type shows the message carried by the failure.
                        if (syncFailure.type == SyncWorker.SyncFailure.Type.NO_NETWORK) {
                            view.getNoNetworkMessage()
                        } else {
                            syncFailure.message
                        }
                    }

                    if (distanceUnitChangePending || weightUnitChangePending) {
                        view.hideProgress()
                        // Revert the pending unit change that could not be synced
                        if (weightUnitChangePending) {
                            // Each unit has two values here, so reverting means flipping: if a
                            // local switch made the weight LBS, the failure sets it back to KG,
                            // and vice versa.
                            val newUnit = if (userDetails.weightUnit == WeightUnit.KG) WeightUnit.LBS else WeightUnit.KG
                            userDetails.setWeightUnit(newUnit)
                            weightUnitChangePending = false
                        }
                        if (distanceUnitChangePending) {
                            val newUnit = if (userDetails.distanceUnit == DistanceUnit.KM) DistanceUnit.MILES else DistanceUnit.KM
                            userDetails.setDistanceUnit(newUnit)
                            distanceUnitChangePending = false
                        }
                        view.showSyncError(message)
                        view.hideSyncIndicator()
                        updateViewState()
                    }
                })
    }

    fun updateViewState() {
        // Branches are exclusive and checked in order: a user with coaching features gets account
        // and logout options even if the club is non-fitness, and the developer act-as-user
        // preference, defaulting to false, is only read when neither of those applies.
        if (userDetails.hasCoachingFeatures()) {
            view.showAccountOptions()
            view.showLogoutOption()
        } else if (clubFeatures.isNonFitness) {
            view.showAccountOptions()
            view.showLogoutOption()
            view.showClubUserOptions()
        } else if (VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            view.showActAsUserLoading()
            view.showActAsUserOption()
        } else {
            view.hideActAsUserOption()
            view.showPasswordOption()
        }

        // Connectivity is read at call time, independent of which options branch ran above.
        if (networkDetector.isConnected()) {
            view.showOnlineState()
        } else {
            view.showOfflineState()
        }

        // The club option is only ever shown here and never hidden, so once shown it stays visible
        // on this View.
        if (clubFeatures.isHideAllGenderOptions) {
            view.showClubOption()
        }
    }

    /**
     * Implemented by the screen; the presenter reaches the UI only through these methods, and
     * getNoNetworkMessage supplies the text for offline sync failures.
     */
    interface View {
        fun showOnlineState()
        fun showOfflineState()
        fun showActAsUserLoading()
        fun showClubOption()
        fun showActAsUserOption()
        fun hideActAsUserOption()
        fun showPasswordOption()
        fun showProgress()
        fun hideProgress()
        fun showAccountOptions()
        fun showClubUserOptions()
        fun showLogoutOption()
        fun showMessage(message: String)
        fun showSyncError(message: String)
        fun hideSyncIndicator()
        fun getNoNetworkMessage(): String
    }
}
