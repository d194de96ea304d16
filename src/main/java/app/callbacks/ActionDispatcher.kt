/*
 * Packs fifteen different reactive callbacks into one Action1 class: each typed secondary
 * constructor pairs a target and an argument with a fixed integer kind, and call() uses that kind
 * to cast both fields back to their types and run the matching branch on the emitted value. The
 * callbacks cover batched food-definition inserts, club deletion, location and geolocation
 * permission results, BLE heart-rate parsing, map camera moves, access responses, diary weight
 * updates, schedule and workout analytics, and profile email or username edits. Each branch works
 * only through the captured target, argument and emitted value, and most change the target's own
 * fields or views.
 */
package app.callbacks

import android.app.Dialog
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.webkit.GeolocationPermissions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.task.fooddefinition.ForceInsertFoodDefinitionsUsed
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.extensions.ifTrue
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulseHeartRateController
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ScannerDialogCancelListener
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ScannerDeviceSelectedListener
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUserEmailDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.coroutines.runBlocking
import listeners.DismissListener
import rx.functions.Action1
import app.rx.ValueDiscardingAction

/**
 * A single [Action1] that runs one of several callbacks, chosen by [kind], on the captured [target] and [argument].
 */
class ActionDispatcher private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Action1<Any?> {

    /**
     * Kinds 0 to 14 are set only here in the secondary constructors, so the kind always matches
     * the target and argument types that call() casts to later.
     */
    constructor(target: ForceInsertFoodDefinitionsUsed?, argument: CommonOnSuccessUpdateSyncTimestamp?) :
            this(0, target, argument)

    /**
     * Kinds 1, 10 and 12 all take a List<*> argument; overload resolution picks the kind from the
     * target's type.
     */
    constructor(target: UserSyncTask?, argument: List<*>?) :
            this(1, target, argument)

    constructor(target: Action1<*>?, argument: PermissionRequester?) :
            this(2, target, argument)

    constructor(target: GeolocationPermissions.Callback?, argument: String?) :
            this(3, target, argument)

    constructor(target: ZallaFenPulseHeartRateController.BLEListener?, argument: ZallaFenPulseHeartRateController?) :
            this(4, target, argument)

    /**
     * Kinds 5 and 8 share the lambda target type; the argument's type decides between them.
     */
    constructor(target: (() -> Unit)?, argument: DeviceConnectionBottomSheetFragment?) :
            this(5, target, argument)

    constructor(target: Dialog?, argument: CheckInBarcodesPresenter?) :
            this(6, target, argument)

    constructor(target: PrideRelActivity.ClubMapConnectionCallback?, argument: PrideRelActivity?) :
            this(7, target, argument)

    constructor(target: (() -> Unit)?, argument: CmaCustomAccessPresenter?) :
            this(8, target, argument)

    constructor(target: ZallaFenConnectionOverviewPresenter?, argument: ZallaFenDevice?) :
            this(9, target, argument)

    constructor(target: TrainingDetailsPresenter?, argument: List<*>?) :
            this(10, target, argument)

    constructor(target: ScheduleEventDetailPresenter?, argument: Flow?) :
            this(11, target, argument)

    constructor(target: WorkoutDetailPresenter?, argument: List<*>?) :
            this(12, target, argument)

    constructor(target: EditUserEmailDialog?, argument: String?) :
            this(13, target, argument)

    constructor(target: EditUsernameDialog?, argument: String?) :
            this(14, target, argument)

    @Suppress("UNCHECKED_CAST")
    override fun call(o: Any?) {
        // Casts to non-nullable types throw on a null target or argument. Only kinds 3 and 6 cast
        // the target to a nullable type and tolerate null.
        when (kind) {
            0 -> {
                target as ForceInsertFoodDefinitionsUsed
                argument as CommonOnSuccessUpdateSyncTimestamp
                // The emitted value must be a List. An empty list skips the loop, but
                // argument.call() still runs.
                val myInputList = o as List<Nothing>

                // Inserts the definitions in batches of at most 200 items
                val batchSize = 200
                // For 450 items, start takes 0, 200 and 400, and end is 200, 400 and 450, giving
                // batches of 200, 200 and 50; minOf keeps the last subList inside the list.
                for (start in 0 until myInputList.size step batchSize) {
                    val end = minOf(start + batchSize, myInputList.size)
                    val batchList = myInputList.subList(start, end)
                    // Each batch gets its own subscription. Emitted values go to integerSink, and
                    // errors go to a new OnErrorLogException, so a failing batch does not stop the
                    // loop from subscribing to the later batches.
                    target.foodDefinitionDataMapper
                            .insert(batchList)
                            .subscribe(ValueDiscardingAction.integerSink, OnErrorLogException())
                }
                // The completion callback runs once, after every batch has been subscribed.
                argument.call()
            }
            1 -> {
                target as UserSyncTask
                // The emitted value is ignored; the clubs to delete are the list captured at
                // construction.
                val clubs = argument as List<*>
                // runBlocking holds the calling thread until deleteClubs returns.
                runBlocking {
                    target.deleteClubs(clubs)
                }
            }
            2 -> {
                target as Action1<Any?>
                argument as PermissionRequester

                // The emitted value is forwarded unchanged. The requester's handler is reset only
                // afterwards, so if the wrapped action throws, the reset is skipped.
                target.call(o)
                argument.requestHandler.reset()
            }
            3 -> {
                // Here the argument is the origin passed back to the WebView callback.
                target as GeolocationPermissions.Callback?
                argument as String?

                if ((o as PermissionResult).isGranted()) {
                    // A grant allows the origin and asks for the decision to be retained. A denial
                    // both refuses and retains, and with a null target nothing is reported.
                    target?.invoke(argument, true, true)
                } else {
                    target?.invoke(argument, false, false)
                }
            }

            4 -> {
                target as ZallaFenPulseHeartRateController.BLEListener
                argument as ZallaFenPulseHeartRateController
                (o as BluetoothGattCharacteristic).apply {
                    // The !! throws when the characteristic has no first byte.
                    val flag = getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)!!
                    val format: Int = if ((flag and 0x01) != 0) {
                        BluetoothGattCharacteristic.FORMAT_UINT16
                    } else {
                        BluetoothGattCharacteristic.FORMAT_UINT8
                    }
                    // Byte 0 is the flags byte, so the heart-rate value always starts at offset 1.
                    // Bit 0 of the flags picks a 16-bit or an 8-bit read; for example, flags 0x11
                    // have bit 0 set and give FORMAT_UINT16. The value is non-null only when
                    // enough bytes follow the offset for that format.
                    val heartRate = getIntValue(format, 1)!!
                    Logger.log("ZallaFenPulseHeartRateController : BPM : $heartRate", null)
                    // A null listener on the controller throws here, after the BPM has already
                    // been logged.
                    argument.listener!!.onHeartRateChanged(heartRate)
                }
            }
            5 -> {
                target as (() -> Unit)
                argument as DeviceConnectionBottomSheetFragment

                // The emitted value must be a PermissionResult. A grant runs the captured action,
                // and a denial shows a message dialog built from the fragment's dialogFactory with
                // the two location strings.
                val result: PermissionResult = o as PermissionResult
                if (result.isGranted()) {
                    target.invoke()
                } else {
                    argument.dialogFactory.createMessageDialog(
                        R.string.enable_location,
                        R.string.request_location_permission,

                    ).show()
                }
            }
            6 -> {
                target as Dialog?
                argument as CheckInBarcodesPresenter

                // The dialog is dismissed, if present, before the presenter refreshes. The emitted
                // value is not used.
                target?.dismiss()

                argument.refresh()
            }
            7 -> {
                target as PrideRelActivity.ClubMapConnectionCallback
                argument as PrideRelActivity

                // A non-null club centres the map on it, and a null club falls back to the fixed
                // paris coordinates at the wider zoom 4.
                val club: Club? = o as Club?
                if (club != null) {
                    // cameraIdle is cleared before the camera moves and set back 800 ms later; the
                    // !! throws if the cluster manager is missing at this point.
                    target.activity
                            .clusterManager!!.cameraIdle = false
                    val latitude: Double
                    val longitude: Double
                    // coordinates() must return a pair; each half is read as a Number, so any
                    // numeric boxed type converts to Double.
                    val pair = club.coordinates()!!
                    latitude = (pair.first as Number).toDouble()
                    longitude = (pair.second as Number).toDouble()
                    val clubLatLng = LatLng(latitude, longitude)

                    val positionBuilder = CameraPosition.Builder()
                    positionBuilder.target(clubLatLng)
                    positionBuilder.zoom(11f)

                    val position = positionBuilder.build()
                    target.activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position))

                    // The no-argument Handler binds to the calling thread's Looper, so this branch
                    // must run on a thread that has one, such as the main thread.
                    val handler = Handler()
                    val activity = target.activity
                    // The delayed reset uses ?., so it does nothing if the cluster manager has
                    // been cleared by then.
                    handler.postDelayed({ activity.clusterManager?.cameraIdle = true }, 800)
                } else {
                    val paris = LatLng(48.85341, 2.3488)
                    // This branch uses the argument activity's map, while the club branch uses the
                    // callback's activity.
                    val googleMap = argument.googleMap
                    googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(paris, 4f))
                }
            }
            8 -> {
                target as (() -> Unit)
                argument as CmaCustomAccessPresenter
                // The checks run in order: null, then match, then access denied, then login error,
                // then the response's own error text. A null response shows the no-network error.
                val response = o as AccessResponse?

                if (response != null) {
                    if (response.isMatch()) {
                        // On a match the progress indicator is left as it is; the captured action
                        // takes over from here.
                        target.invoke()
                    } else {
                        argument.accessView.hideProgress()
                        if (response.isAccessDenied()) {
                            argument.accessView.showAccessDenied()
                        } else {
                            if (response.isLoginError()) {
                                val view = argument.accessView
                                val message = view.getActivity().getString(R.string.signuplogin_login_error_message)
                                view.showError(message)
                            } else {
                                argument.accessView.showError(response.errorMessage())
                            }
                        }
                    }
                } else {
                    argument.accessView.hideProgress()
                    argument.accessView.showNoNetworkError()
                }
            }
            9 -> {
                target as ZallaFenConnectionOverviewPresenter
                argument as ZallaFenDevice

                val result: PermissionResult = o as PermissionResult
                if (result.isGranted()) {
                    // The scanner dialog is built only after location permission is granted, and
                    // it is stored on the presenter before being shown.
                    val tempListener = ScannerDeviceSelectedListener(target, argument)
                    // A pulse device is scanned for without a name filter
                    val deviceName = (argument is ZallaFenPulse).ifTrue("") ?: argument.macAddress
                    // deviceName!! throws if the name resolved above is null.
                    target.scannerDialog = BLEDeviceScannerDialog(target.context, deviceName!!, tempListener).apply {
                        // The cancel and dismiss listeners both get the presenter, so it can react
                        // when the scanner closes.
                        listener = ScannerDialogCancelListener(target)

                        setOnDismissListener(DismissListener(target))
                    }
                    target.view.showScannerDialog(target.scannerDialog)
                } else {
                    // Denial shows the same two location strings as kind 5, but through the
                    // presenter's view.
                    target.view.showDialog(R.string.enable_location, R.string.request_location_permission)
                }
            }
            10 -> {
                target as TrainingDetailsPresenter
                // The diary items are changed in place. Only the copy made below replaces the
                // presenter's list.
                val activityItems = argument as List<ActivityDiaryDayItem>
                var activitiesChanged = false
                (o as List<ActivityInfo>).forEach { activityInfo ->
                    activityItems.find { item ->
                        item.localId == activityInfo.activity!!.localId
                    }?.let { matchingDiaryActivity ->
                        matchingDiaryActivity.editableData?.sets?.forEach { set ->
                            activityInfo.activity?.strengthSets?.firstOrNull()?.let { incomingSet ->
                                val incomingWeight = incomingSet.weight
                                if (incomingWeight != null && incomingWeight.value > 0.0f) {
                                    set.weight = incomingWeight
                                    activitiesChanged = true
                                }
                            }
                        }
                    }

                }
                // The message, list replacement and UI refresh happen once, and only if at least
                // one set was updated.
                if (activitiesChanged) {
                    target.showMessage(target.context.getString(R.string.weight_calculated_explanation))
                    target.diaryItems = activityItems.toList()
                    target.updateUI(target.diaryItems)
                    target.view.showActivities()
                }
            }

            11 -> {
                target as ScheduleEventDetailPresenter
                argument as Flow

                // Actions are hidden and an activity sync is scheduled whatever the flow.
                target.view.hideActions()
                target.syncWorkerManager.scheduleSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
                // Only the EVENT_BOOKED flow logs the join-class analytics event.
                if (argument == Flow.EVENT_BOOKED) {
                    target.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_JOIN_CLASS, target.buildAnalyticsParameters())
                }
                // scheduleEvent!! throws if the event is missing, after the sync has already been
                // scheduled.
                target.view.showEventFlow(argument, target.scheduleEvent!!)
            }
            12 -> {
                target as WorkoutDetailPresenter
                argument as List<*>

                // The emitted value must be a Pair of a nullable workout and a program id.
                val workoutObject: Pair<ElraLor?, Long> = o as Pair<ElraLor?, Long>
                val workout = workoutObject.first
                val programId = workoutObject.second
                // With a null workout nothing runs, so the loading dialog stays open and the
                // screen does not finish.
                if (workout != null) {
                    val parameters = AnalyticsParameterBuilder()
                    parameters.add(AnalyticsParameterEvent.CONTENT_NAME, workout.name)
                    parameters.add(AnalyticsParameterEvent.CONTENT_ID, workout.id.toString())
                    target.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_WORKOUT, parameters)

                    if (target.hasWeightChanges()) {
                        // The toast count is the size of the list captured at construction, not of
                        // anything emitted.
                        target.view.showAssignedToast(argument.size)
                    }

                    // The loading dialog is dismissed before finishing, so finishWithDiaryData
                    // closes a screen that has no open loading dialog.
                    target.view.dismissLoadingDialog()
                    target.view.finishWithDiaryData(programId)
                }

            }
            13 -> {
                target as EditUserEmailDialog
                argument as String

                target.loadingDialog?.dismiss()
                // The email is stored before the listener is notified, so a listener that reads
                // the prefs sees the new value.
                VelratoAppBase.prefs.email = argument
                target.listener?.onEmailEdited()
                target.dismiss()
            }
            else -> {
                // Only kind 14 reaches this branch, because the constructors set no other kind.
                target as EditUsernameDialog
                argument as String

                target.loadingDialog?.dismiss()
                // The username is saved under the "profile.username" key before the listener runs
                // and the dialog closes.
                VelratoAppBase.prefs.putString("profile.username", argument)
                target.listener?.onUsernameEdited()
                target.dismiss()
            }
        }
    }
}
