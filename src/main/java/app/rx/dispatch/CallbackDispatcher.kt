/*
 * Adapts one of thirty unrelated screen, presenter, view or controller objects to a single rx
 * Action1 callback. Each secondary constructor pairs its target with a fixed integer tag, and the
 * private primary constructor stores both unchanged. Each time the subscribed observable emits,
 * call switches on the tag, casts the target back to its real type and casts the emitted value to
 * whatever that branch expects. The value is then passed on, or it triggers navigation, a view
 * update or an animation. An emitted value of the wrong type fails at the cast with a
 * ClassCastException, so each source observable must emit exactly what its branch reads.
 */
package app.rx.dispatch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.ContactsContract
import android.util.Pair
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.confetti.ConfettiView
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.presenter.AchievementPresenter
import velrato.android.features.zallafen.domain.model.jstyle.common.request.write.TurnOnOffRealTimeHeartRateMode
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoHeartRateController
import velrato.android.features.zallafen.domain.model.onyx.ZallaFenOnyxNewMeasurement
import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.ActivityNotesPresenter
import velrato.android.ui.activity.presentation.screen.musclegroups.ActivityMuscleGroupsFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.ActivityCalendarPagePresenter
import velrato.android.virtuagym.data.location.LocationSettingsController
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelList
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.switcher.presenter.ClubSwitcherPresenter
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.IxvoRioClientListPresenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.presentation.screen.group.detail.presenter.GroupDetailPresenter
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter
import velrato.android.virtuagym.presentation.screen.home.community.presenter.HomeCommunityPresenter
import velrato.android.virtuagym.presentation.screen.measurement.measure.presenter.ZallaFenOnyxMeasurePresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.HomeMeHeaderPresenter
import velrato.android.virtuagym.presentation.screen.profile.view.header.presenter.UserProfileHeaderItemPresenter
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.presenter.BodyCompositionPresenter
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter.QrCodeGeneratorPresenter
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import kotlinx.coroutines.launch
import rx.functions.Action1
import java.util.Random

/**
 * Rx callback that runs one of several actions on its target; the constructor used picks the action.
 */
class CallbackDispatcher private constructor(
    val type: Int,
    val target: Any) : Action1<Any?> {

    /**
     * Runs once per emission with the emitted item in o; several branches ignore o and use it only
     * as a trigger. Because instances come only from the typed constructors, the cast of target in
     * each branch matches the tag it was built with.
     */
    override fun call(o: Any?) {
        // Tags 0 to 28 have explicit branches; the else branch is reached only by tag 29, the
        // ClubWebSchedule constructor, since the primary constructor is private.
        when (type) {
            // Each emission spawns one confetti piece that falls through the view and removes
            // itself, so a periodic source produces a steady shower.
            0 -> {
                val confettiView = target as ConfettiView
                // A fresh Random is created per piece; no random state carries over between calls.
                val random = Random()
                val imageView = ImageView(confettiView.context)
                val drawableResIds = confettiView.drawableResIds
                // Picks a drawable uniformly; drawableResIds must be non-empty, because
                // Random.nextInt(0) throws IllegalArgumentException.
                imageView.setImageDrawable(ContextCompat.getDrawable(confettiView.context, drawableResIds[random.nextInt(drawableResIds.size)]))
                confettiView.addView(imageView)
                // Starting x lies in [0, measuredWidth); the view must already be measured with a
                // positive width or nextInt throws.
                imageView.translationX = random.nextInt(confettiView.measuredWidth).toFloat()
                // Starts 100 pixels above the top edge so the piece slides in rather than popping
                // into view.
                imageView.translationY = -100.0f
                // nextInt(3) gives 0, 1 or 2, so alpha is 0.3, 0.4 or 0.5.
                imageView.alpha = random.nextInt(3).toFloat() / 10 + 0.3f
                // horizontal drift of up to a tenth of the width in either direction
                val maxDrift = confettiView.measuredWidth / 10
                val minDrift = -maxDrift
                // Example: width 500 gives maxDrift 50 and minDrift -50, nextInt(101) yields
                // 0..100, and subtracting 50 gives -50..50 inclusive. Widths under 10 make
                // maxDrift 0, so the drift is always 0.
                val drift = (random.nextInt(maxDrift + 1 - minDrift) + minDrift).toFloat()
                val targetX = imageView.translationX + drift
                // Fall duration is 1800 to 2299 milliseconds.
                val duration = random.nextInt(500) + 1800
                // The linear interpolator keeps the fall at constant speed down to the bottom
                // edge, while the piece drifts to targetX and turns to a random angle of 0 to 359
                // degrees.
                imageView.animate().setDuration(duration.toLong()).translationY(confettiView.measuredHeight.toFloat())
                    .setInterpolator(LinearInterpolator()).translationX(targetX).rotation(random.nextInt(360).toFloat())
                    .setListener(object : AnimatorListenerAdapter() {
                        // Removing the piece when its animation ends stops finished pieces from
                        // piling up as children of the confetti view.
                        override fun onAnimationEnd(animation: Animator) {
                            confettiView.removeView(imageView)
                        }
                    }).start()
            }
            // Expects the emitted value to be an Achievement and hands it straight to the view.
            1 -> (target as AchievementPresenter).view.showAchievement(o as Achievement)
            // Starts live heart-rate measuring: state is prepared first, then the flag is set,
            // then the device is told to begin.
            2 -> {
                val controller = (target as ZallaFenGoHeartRateController.BLEListener).controller
                Logger.debug("ZallaFenGoHeartRateController : activate measuring", null)
                Logger.debug("ZallaFenGoHeartRateController : send turn on heart rate mode command", null)
                controller.prepareMeasuring()
                controller.isMeasuring = true
                // Sends the command that switches the device's real-time heart rate mode on; its
                // data bytes are written as-is.
                controller.getDevice().write(TurnOnOffRealTimeHeartRateMode(true).data)
                // The controller's listener must be set before this emission, because the !!
                // throws a NullPointerException otherwise.
                controller.listener!!.onMeasuringStarted()
            }
            3 -> (target as ActivityNotesPresenter).view.closeScreen()
            4 -> {
                // Expects an android.util.Pair whose second element is an ActivityPlaylistItem;
                // the first element is not read.
                val pair = o as Pair<*, *>
                (target as ActivityMuscleGroupsFragment).showMuscleGroups((pair.second as ActivityPlaylistItem).activityInfo.definition.muscleGroups)
            }
            5 -> {
                val presenter = target as ActivityCalendarPagePresenter
                val timestamp = o as Timestamp
                // The tapped day is highlighted only when a calendar setup exists and enables
                // selection. The pager listener, if present, is told about the day either way.
                val setup = presenter.view.getMonthCalendarSetup()
                if (setup != null && setup.isSelectionEnabled) {
                    presenter.view.selectDay(timestamp)
                }
                presenter.view.getPagerListener()?.onDaySelected(timestamp)
            }
            // Forwards the Boolean result to the observer, if any, and only then clears the
            // controller's composite.
            6 -> {
                val controller = target as LocationSettingsController
                controller.observer?.onSuccess(o as Boolean)
                controller.composite.clear()
            }
            7 -> (target as GoogleFitInteractor).requestBackgroundGoogleFitPermissionIfNeeded()
            8 -> (target as FitnessBaseActivity).subscribeToOnSyncError()
            9 -> {
                val handler = target as DeeplinkHandler
                // A null item, or one with a null id, falls back to the workout overview at the
                // current time; otherwise the detail screen for that definition opens.
                val definitionId = (o as ElraLor?)?.id
                if (definitionId != null) {
                    handler.navigator.openWorkoutDetail(definitionId, Timestamp.Factory.now())
                } else {
                    Timestamp.Factory.now()
                    handler.navigator.openWorkoutOverview(Timestamp.Factory.now(), null)
                }
            }
            10 -> {
                val presenter = target as AccessPresenter
                // A null error becomes an empty message, and onSyncError runs inside the
                // presenter's coroutine scope rather than on the rx callback.
                val error = o as HttpError?
                val message = error?.getErrorMessage() ?: ""
                presenter.presenterScope().launch { presenter.onSyncError(message) }
            }
            11 -> {
                val presenter = target as ChallengeDetailPresenter
                val error = o as Throwable?
                presenter.view.hideLoader()
                if (error != null) {
                    // An HTTP 401 resets two stored preference values before any message is shown.
                    if (error is HttpError && error.response.code() == 401) {
                        VelratoAppBase.prefs.putBoolean("acount_error", false)
                        VelratoAppBase.prefs.putString("latest_api_error", "")
                    }
                    // Only a non-empty message reaches the view; errors without text are silent
                    // apart from hiding the loader.
                    if (!error.message.isNullOrEmpty()) {
                        presenter.view.showErrorMessage(error.message!!)
                    }
                }
            }
            12 -> {
                val navigator = (target as CheckInBarcodeCreatePresenter).navigator
                // The result is set before finish so the calling screen receives RESULT_OK.
                navigator.activity.setResult(Activity.RESULT_OK)
                navigator.activity.finish()
            }
            13 -> {
                val presenter = target as CheckInBarcodesPresenter
                val barcodes = o as List<*>
                // With no barcodes, the user goes straight to the create screen instead of seeing
                // an empty list.
                if (barcodes.isEmpty()) {
                    presenter.navigator.openCheckInBarcodeCreate()
                } else {
                    presenter.view.showBarcodes(uncheckedCast(barcodes))
                }
            }
            14 -> {
                val event = o as PrideRelActivity.ClubDataUpdated
                val adapter = (target as PrideRelList).adapter
                // Replaces the adapter's items with the activity's current list, then redraws
                // everything.
                adapter.items = event.activity.prideRelListItems
                adapter.notifyDataSetChanged()
            }
            15 -> {
                val dialog = target as PrideRelSearchDialog
                val event = o as PrideRelSearchServiceItemViewHolder.ServiceCheckChanged
                // event.position indexes dialog.services directly, so a position outside the list
                // throws. serviceAdapter must be non-null here.
                dialog.services[event.position].isChecked = event.isChecked
                val adapter = dialog.serviceAdapter!!
                adapter.services = dialog.services
                adapter.notifyDataSetChanged()
            }
            // Expects a List whose elements are what showClubs takes; the element type is not
            // checked at the cast.
            16 -> (target as ClubSwitcherPresenter).view.showClubs(uncheckedCast(o as List<*>))
            17 -> {
                val presenter = target as CoachingAccessPresenter
                val error = o as HttpError?
                presenter.presenterScope().launch { presenter.onSyncError(error) }
            }
            18 -> {
                val presenter = target as IxvoRioClientListPresenter
                val result = o as PermissionResult
                // When permission is granted, opens the system contact picker with request code
                // 13, so the matching result handler must look for 13. Otherwise a denied message
                // is shown.
                if (result.isGranted()) {
                    presenter.navigator.startActivityForResultWithTransition(Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 13, null)
                } else {
                    presenter.navigator.showPermissionDeniedMessage(null)
                }
            }
            // Requires the value to be an ArrayList, not just any List, or the cast throws.
            19 -> (target as CoachDetailPresenter).reviews = uncheckedCast(o as ArrayList<*>)
            20 -> {
                val presenter = target as GroupDetailPresenter
                val group = presenter.group
                // Does nothing when the presenter has no group loaded. Otherwise the group travels
                // to the members screen under the extra key "extra_remote".
                if (group != null) {
                    val navigator = presenter.navigator
                    val intent = Intent(navigator.activity, GroupMembersActivity::class.java)
                    intent.putExtra("extra_remote", group)
                    navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
                }
            }
            // Opens the detail screen for the id of the emitted overview item.
            21 -> (target as GroupOverviewPresenter).navigator.openGroupDetail((o as GroupOverviewItem).id)
            22 -> {
                val presenter = target as HomeCommunityPresenter
                // The content type must be stored before reload so the reload uses the new type.
                presenter.contentType = o as SocialUpdateRequester.ContentType
                presenter.reload()
            }
            23 -> {
                val presenter = target as ZallaFenOnyxMeasurePresenter
                val newMeasurement = o as ZallaFenOnyxNewMeasurement
                try {
                    // Decodes the raw packet. On success the measuring screen closes before the
                    // result screen opens.
                    val measurement = presenter.measurementDecoder.decode(newMeasurement.packet)
                    presenter.navigator.finishActivity()
                    presenter.navigator.openZallaFenOnyxMeasurement(measurement)
                } catch (e: Exception) {
                    // Any exception here, from decoding or navigation, is only logged with the
                    // packet, and the measuring screen stays open.
                    Logger.error("INVALID MEASUREMENT : " + Packet(newMeasurement.packet))
                }
            }
            24 -> {
                val presenter = target as NotificationCenterPresenter
                val notifications = o as List<*>
                // The empty state is shown exactly when the emitted list is empty, alongside the
                // list update.
                presenter.view.showNotifications(uncheckedCast(notifications))
                presenter.view.setEmptyStateVisible(notifications.isEmpty())
            }
            // Expects an emitted Bitmap and sets it on the header view.
            25 -> (target as HomeMeHeaderPresenter.View).setImage(o as Bitmap)
            26 -> (target as UserProfileHeaderItemPresenter.View).setImage(o as Bitmap)
            27 -> (target as BodyCompositionPresenter).trackFirebaseScreenView()
            28 -> (target as QrCodeGeneratorPresenter).trackFirebaseScreenView()
            else -> {
                // Removes this fragment from its host activity's fragment manager; with no host
                // activity the null-safe chain does nothing.
                val fragment = target as ClubWebSchedule
                fragment.activity?.supportFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
            }
        }
    }

    /** Passes a raw collection to a typed parameter, as the untyped rx value carries no element type. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(value: Any): T = value as T

    /**
     * Each constructor's tag must match its branch in call; changing a number without moving the
     * branch sends the target to the wrong cast.
     */
    constructor(target: ConfettiView) : this(0, target)
    constructor(target: AchievementPresenter) : this(1, target)
    constructor(target: ZallaFenGoHeartRateController.BLEListener) : this(2, target)
    constructor(target: ActivityNotesPresenter) : this(3, target)
    constructor(target: ActivityMuscleGroupsFragment) : this(4, target)
    constructor(target: ActivityCalendarPagePresenter) : this(5, target)
    constructor(target: LocationSettingsController) : this(6, target)
    constructor(target: GoogleFitInteractor) : this(7, target)
    constructor(target: FitnessBaseActivity) : this(8, target)
    constructor(target: DeeplinkHandler) : this(9, target)
    constructor(target: AccessPresenter) : this(10, target)
    constructor(target: ChallengeDetailPresenter) : this(11, target)
    constructor(target: CheckInBarcodeCreatePresenter) : this(12, target)
    constructor(target: CheckInBarcodesPresenter) : this(13, target)
    constructor(target: PrideRelList) : this(14, target)
    constructor(target: PrideRelSearchDialog) : this(15, target)
    constructor(target: ClubSwitcherPresenter) : this(16, target)
    constructor(target: CoachingAccessPresenter) : this(17, target)
    constructor(target: IxvoRioClientListPresenter) : this(18, target)
    constructor(target: CoachDetailPresenter) : this(19, target)
    constructor(target: GroupDetailPresenter) : this(20, target)
    constructor(target: GroupOverviewPresenter) : this(21, target)
    constructor(target: HomeCommunityPresenter) : this(22, target)
    constructor(target: ZallaFenOnyxMeasurePresenter) : this(23, target)
    constructor(target: NotificationCenterPresenter) : this(24, target)
    constructor(target: HomeMeHeaderPresenter.View) : this(25, target)
    constructor(target: UserProfileHeaderItemPresenter.View) : this(26, target)
    constructor(target: BodyCompositionPresenter) : this(27, target)
    constructor(target: QrCodeGeneratorPresenter) : this(28, target)
    /**
     * Tag 29 has no explicit branch and is handled by else.
     */
    constructor(target: ClubWebSchedule) : this(29, target)
}
