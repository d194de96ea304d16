/*
 * Routes clicks from many screens through one View.OnClickListener: each public constructor pairs
 * a target object with a fixed integer type code, and onClick switches on that code, casts the
 * target back to its class and runs that screen's action. The work goes three ways: some cases
 * emit an event on a static bus subject, some call a listener or presenter held by the target, and
 * some navigate or close a screen directly. Many cases read an injected bus field without using
 * it, so a missing injection fails before the event is emitted. The listener keeps no state beyond
 * the pair it was built with.
 */
package app.click2

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import app.clubdetail.ClubAddCallback
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.club.request.ClubAddApiRequestPut
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applySchedulers
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView
import velrato.android.ui.activity.presentation.widget.dialog.activity.WorkoutCompleted
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEmptyDelegateAdapter
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewBus
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter.saveMeasurement
import kotlinx.coroutines.launch
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One click listener for many screens; [type] selects the action performed on [target].
 */
class DispatchingClickListener private constructor(
    @JvmField val type: Int,
    @JvmField val target: Any
) : View.OnClickListener {

    /**
     * Each secondary constructor fixes the type code for one target class, and the primary
     * constructor is private, so a code and the cast in onClick always match. For example, passing
     * an ActivityListItemViewHolder stores 3, and onClick casts back to
     * ActivityListItemViewHolder.
     */
    constructor(holder: ActivityHistoryGraphItemViewHolder) : this(0, holder)

    constructor(holder: ActivityHistoryListItemViewHolder) : this(1, holder)

    constructor(holder: ActivityListItemViewHolder) : this(3, holder)

    constructor(holder: StrengthSetContainerView) : this(4, holder)

    constructor(dialog: WorkoutCompleted) : this(5, dialog)

    constructor(holder: ActivityCalendarDayViewHolder) : this(6, holder)

    constructor(holder: RotatingSelectMuscleGroupView) : this(7, holder)

    constructor(holder: ActivityVideoView) : this(8, holder)

    constructor(holder: CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder) : this(9, holder)

    constructor(holder: WorkoutPreviewViewHolder) : this(10, holder)

    constructor(holder: ActivityBrowserActivity) : this(11, holder)

    constructor(holder: ChallengeDetailActivity) : this(12, holder)

    constructor(holder: CheckInCheckInBarcodeCreateActivity) : this(13, holder)

    constructor(holder: CheckInBarcodesActivity) : this(14, holder)

    constructor(holder: ClubDetailActivity) : this(15, holder)

    constructor(holder: PrideRelActivity) : this(16, holder)

    constructor(holder: ClubSwitcherActivity) : this(17, holder)

    constructor(holder: IntakeCard) : this(18, holder)

    constructor(holder: SelectCoachClientActivity) : this(19, holder)

    constructor(holder: SelectedCoachClientAdapter.ViewHolder) : this(20, holder)

    constructor(fragment: RegisterCoachSurveyFragment) : this(21, fragment)

    constructor(holder: CoachOverviewAdapter.WelriNexViewHolder) : this(22, holder)

    constructor(holder: DiaryActivity) : this(23, holder)

    constructor(holder: DiaryDayEmptyDelegateAdapter.ViewHolder) : this(24, holder)

    constructor(holder: GroupDetailActivity) : this(25, holder)

    constructor(holder: GroupOverviewItemViewHolder) : this(26, holder)

    constructor(holder: HeartRateMeasurementActivity) : this(27, holder)

    constructor(fragment: HomeCommunityFragment) : this(28, fragment)

    constructor(holder: GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder) : this(29, holder)

    /**
     * The when branch is chosen only by the stored type, not by the clicked view. The view
     * argument is used only in case 4, to find which child was tapped.
     */
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val holder = target as ActivityHistoryGraphItemViewHolder
                // Only read to fail fast when the bus has not been injected
                holder.activityHistoryBus
                // The adapter position is read at click time rather than when the listener was
                // built, so a reused holder reports the row it shows now.
                ActivityHistoryBus.graphItemClicked.onNext(holder.GraphItemClicked(holder.adapterPosition))
            }

            1 -> {
                val holder = target as ActivityHistoryListItemViewHolder
                // Only read to fail fast when the bus has not been injected
                holder.activityHistoryBus
                // Same pattern as case 0: the position is read at click time and wrapped in the
                // holder's ListItemClicked event before it goes on the list-item subject.
                ActivityHistoryBus.listItemClicked.onNext(holder.ListItemClicked(holder.adapterPosition))
            }

            2 -> {
                val holder = target as WorkoutItemViewHolder
                // Hands the holder's currently bound item to its listener.
                holder.listener.onItemClicked(holder.item)
            }

            3 -> {
                val holder = target as ActivityListItemViewHolder
                // With no listener set the click is ignored. When a listener exists, the holder's
                // item must be non-null or the !! throws.
                holder.onItemClickedListener?.onItemClicked(holder.item!!)
            }

            4 -> {
                val holder = target as StrengthSetContainerView
                // The set index is the clicked view's position among the container's children, so
                // children must stay in set order. The listener must be set before any click, or
                // the !! throws.
                holder.onSetClickedListener!!.onSetClicked(holder.indexOfChild(view))
            }

            5 -> {
                val dialog = target as WorkoutCompleted
                // Closes the dialog even if its host state was already saved, instead of throwing.
                dialog.dismissAllowingStateLoss()
            }

            6 -> {
                val holder = target as ActivityCalendarDayViewHolder
                // Only read to fail fast when the bus has not been injected
                holder.bus
                // Emits the holder's day value itself, not a position, on the calendar page
                // subject.
                ActivityCalendarPageBus.dayClicked.onNext(holder.day)
            }

            7 -> {
                val holder = target as RotatingSelectMuscleGroupView
                val presenter = holder.presenter
                // The flag is flipped first and the rotation follows its new value. Starting
                // unflipped, the first click sets it true and rotates to the back, and the second
                // click rotates to the front.
                presenter.isFlipped = !presenter.isFlipped
                if (presenter.isFlipped) {
                    presenter.view.rotateToBack()
                } else {
                    presenter.view.rotateToFront()
                }
            }

            8 -> {
                val holder = target as ActivityVideoView
                val presenter = holder.presenter
                // The click is logged before the toggle. Playback pauses if it is running and
                // starts otherwise, and pause is passed true.
                presenter.log("onVideoFrameClicked")
                if (presenter.isPlaying) {
                    presenter.pause(true)
                } else {
                    presenter.play()
                }
            }

            9 -> {
                val holder = target as CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder
                // Only read to fail fast when the bus has not been injected
                holder.workoutBus
                // The subject carries no payload. Null is emitted only to signal the
                // create-workout tap.
                WorkoutBus.sOnCreateWorkoutClicked.onNext(null)
            }

            10 -> {
                val holder = target as WorkoutPreviewViewHolder
                val listener = holder.listener

                // A listener set on the holder takes priority. The bus event is emitted only when
                // no listener exists, so exactly one of the two receives the item.
                if (listener != null) {
                    listener.onItemClicked(holder.item)
                } else {
                    // Only read to fail fast when the bus has not been injected
                    holder.workoutBus
                    WorkoutBus.sOnWorkoutListItemClicked.onNext(holder.item)
                }
            }

            11 -> {
                val holder = target as ActivityBrowserActivity
                // Closes the hosting activity.
                holder.finish()
            }

            12 -> {
                val holder = target as ChallengeDetailActivity
                val presenter = holder.presenter
                // The Pro check runs first. Returning here skips disabling the join button, so it
                // stays usable after the Pro-required message.
                if (presenter.challenge.requiresPro && !presenter.userDetails.isPro()) {
                    presenter.view.showProRequired()
                    return
                }
                // The button is disabled before the joinability check. A challenge that cannot be
                // joined leaves it disabled without any join call.
                presenter.view.disableJoinButton()
                if (presenter.challenge.canBeJoined()) {
                    presenter.joinChallenge()
                }
            }

            13 -> {
                val holder = target as CheckInCheckInBarcodeCreateActivity
                val presenter = holder.presenter
                // The try block covers reading both view fields and building the barcode. Any
                // exception raised there, for example by createBarcode rejecting the input, ends
                // in showError with its message, and nothing is saved.
                try {
                    val barcode = presenter.view.getBarcode()
                    val name = presenter.view.getName()
                    presenter.saveBarcode(presenter.checkInBarcodeCreateInteractor.createBarcode(barcode, name))
                } catch (e: Exception) {
                    presenter.view.showError(e.message)
                }
            }

            14 -> {
                val holder = target as CheckInBarcodesActivity
                holder.presenter.showDeleteCheckinBarcodeWarningDialog()
            }

            15 -> {
                val holder = target as ClubDetailActivity
                val presenter = holder.presenter
                // When offline, the click does nothing at all: no progress indicator and no
                // request.
                if (presenter.networkDetector.isConnected()) {
                    presenter.view.showProgress()
                    val club = presenter.currentItem
                    if (club != null) {
                        val clubRequester = presenter.clubRequester
                        val clubId = club.clubId
                        val userId = clubRequester.userDetails.userId
                        // The request pairs the logged-in user's id with the selected club's id.
                        // The resulting subscription goes into the presenter's subscriptions so it
                        // is tracked alongside the presenter's others.
                        val subscription = clubRequester.addClub(ClubAddApiRequestPut(userId, clubId))
                            .applySchedulers()
                            .subscribe(ClubAddCallback(presenter, 0), rx.functions.Action1<Throwable> { ClubAddCallback(presenter, 1).call(it) })
                        presenter.subscriptions.add(subscription)
                    }
                }
            }

            16 -> {
                val holder = target as PrideRelActivity
                // Pops the top entry of the activity's fragment back stack.
                holder.supportFragmentManager.popBackStack()
            }

            17 -> {
                val holder = target as ClubSwitcherActivity
                // Opens the screen with a new empty list as its argument.
                holder.presenter.navigator.openPrideRel(ArrayList())
            }

            18 -> {
                val holder = target as IntakeCard
                val navigator = holder.presenter.navigator
                // An explicit intent with no extras, started from the navigator's activity.
                val intent = Intent(navigator.activity, EditIntakeActivity::class.java)
                navigator.activity.startActivity(intent)
            }

            19 -> {
                val holder = target as SelectCoachClientActivity
                val presenter = holder.presenter
                // Without a selection only the no-client message is shown and no weights are
                // built.
                if (presenter.getSelection().hasSelection()) {
                    val weights = ArrayList<UserWeight>()
                    // toList iterates over a copy of the selected items.
                    for (item in presenter.getSelection().items.toList()) {
                        val client = item.client
                        val memberId = client.memberId
                        // Clients without a memberId are skipped. With three selected clients, one
                        // of them lacking an id, two UserWeight entries result. Every entry uses
                        // the presenter's user weight unit, not a per-client unit.
                        val weight = if (memberId == null) {
                            null
                        } else {
                            UserWeight(memberId.toLong(), client.weight, presenter.userDetails.weightUnit)
                        }
                        if (weight != null) {
                            weights.add(weight)
                        }
                    }
                    // The list is passed even when every selected client was skipped and it ends
                    // up empty.
                    presenter.view.selectClients(weights)
                } else {
                    presenter.view.showNoClientSelected()
                }
            }

            20 -> {
                val holder = target as SelectedCoachClientAdapter.ViewHolder
                holder.listener.onItemClicked(holder.item)
            }

            21 -> {
                val fragment = target as RegisterCoachSurveyFragment
                // Only read to fail fast when the bus has not been injected
                fragment.presenter.registerNewCoachBus
                // As with the workout bus, null is only a signal to create the account. The
                // presenter's bus field is read so a missing injection fails first.
                RegisterNewCoachBus.sCreateAccount.onNext(null)
            }

            22 -> {
                val holder = target as CoachOverviewAdapter.WelriNexViewHolder
                // The picture holder is looked up in the item view on every click and passed with
                // the coach value, so the listener gets the row's current view.
                holder.listener.onCoachClicked(
                    holder.item.welriNex,
                    holder.itemView.findViewById<RelativeLayout>(R.id.coach_picture_holder)
                )
            }

            23 -> {
                val holder = target as DiaryActivity
                val presenter = holder.presenter
                // Both the selected day and the diary reload use the current time, each from its
                // own Timestamp.now() call.
                holder.setSelectedDay(Timestamp.now())
                presenter.reloadDiaryFromDay(Timestamp.now(), null)
            }

            24 -> {
                val holder = target as DiaryDayEmptyDelegateAdapter.ViewHolder
                holder.listener.onEmptyItemClicked(holder.item)
            }

            25 -> {
                val holder = target as GroupDetailActivity
                val presenter = holder.presenter
                // Logged-out users see the login prompt. Logged-in users with no loaded group get
                // no response.
                if (presenter.getUserDetails().isLoggedIn) {
                    val group = presenter.group
                    if (group != null) {
                        val navigator = presenter.navigator
                        val groupId = group.id
                        val groupName = group.name
                        val intent = Intent(navigator.activity, ComposePostActivity::class.java)
                        // The extras tell ComposePostActivity to post into a group, with the
                        // group's id and name.
                        intent.putExtra("extra_type", ComposePostActivity.Type.GROUP)
                        intent.putExtra("extra_id", groupId)
                        intent.putExtra("extra_name", groupName)
                        // Started for a result with request code 9, so the result comes back to
                        // the navigator's activity under that code.
                        navigator.startActivityForResultWithTransition(intent, 9, null)
                    }
                } else {
                    presenter.view.showLoginRequired()
                }
            }

            26 -> {
                val holder = target as GroupOverviewItemViewHolder
                // Only read to fail fast when the bus has not been injected
                holder.groupOverviewBus
                // Emits the holder's bound item on the group-clicked subject.
                GroupOverviewBus.groupClicked.onNext(holder.item)
            }

            27 -> {
                val holder = target as HeartRateMeasurementActivity
                // The presenter serves as the coroutine scope. saveMeasurement runs inside the
                // launched coroutine, so onClick returns before the save finishes.
                holder.presenter.launch { holder.presenter.saveMeasurement() }
            }

            28 -> {
                val fragment = target as HomeCommunityFragment
                // Navigation goes through the presenter's navigator.
                fragment.presenter.navigator.openComposePost()
            }

            else -> {
                // The else branch serves the GroupCardGroupItemViewHolder constructor, type 29,
                // the only constructor code above 28. It opens the group detail for the item's
                // groupId.
                val holder = target as GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder
                holder.navigator.openGroupDetail(holder.item.groupId)
            }
        }
    }
}
