/*
 * Routes click events from many cards, dialogs, view holders and one plain function to the action
 * each needs, using a single View.OnClickListener type. Each public constructor stores its
 * argument as target and a fixed kind number, and onClick switches on that number, casts target
 * back and runs that branch's code. Most branches call into the target's presenter, navigator or
 * listener. The three profile-edit branches read dialog input, change the current user and send an
 * Rx request whose success and error are handed to other callbacks. No state is kept between
 * clicks beyond the two fields set at construction.
 */
package ui.listeners

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.ActionDispatcher
import app.workout.ScheduleOrEditNameAction
import groups.PresenterCallback
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.api.user.request.UserCurrentEmailApiRequestPut
import velrato.android.common.extensions.rxify
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.HideCardListener
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.ClubMemberCreditItemAdapter
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.dialog.upgradeplan.UpgradeMembershipDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUserEmailDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.math.roundToInt

/**
 * Click listener shared by several cards, dialogs and view holders; [kind] selects how [target] handles the click.
 */
class DispatchingClickListener private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : View.OnClickListener {
    constructor(target: CoachUserProfileCard) : this(0, target)
    constructor(target: WorkoutsLibraryCard) : this(1, target)
    constructor(target: ClubMemberProductCard) : this(2, target)
    constructor(target: TipCard) : this(3, target)
    constructor(target: CoachProductsCard) : this(4, target)
    constructor(target: ChallengeExploreCard) : this(5, target)
    constructor(target: EventExploreCard) : this(6, target)
    constructor(target: JoinedGroupsCard) : this(7, target)
    constructor(target: NutritionHistoryCard) : this(8, target)
    constructor(target: ClubMemberCreditItemAdapter.ViewHolder) : this(9, target)
    constructor(target: EditMaxHeartRateDialog) : this(10, target)
    constructor(target: CustomDialogFragment) : this(11, target)
    /**
     * A lambda argument resolves to this overload. The function is not called here; it is passed
     * on to CustomDialogFragment.onActionClicked when kind 12 fires.
     */
    constructor(target: (() -> Unit)) : this(12, target)
    constructor(target: UpgradeMembershipDialog) : this(13, target)
    constructor(target: EditNameDialog) : this(14, target)
    constructor(target: EditUserEmailDialog) : this(15, target)
    constructor(target: EditUsernameDialog) : this(16, target)
    constructor(target: NavigationFabItemHolder) : this(17, target)
    /**
     * Each cast below matches the type its constructor took, because the private constructor can
     * only be reached through the overloads that pair each type with one kind. A null view is
     * passed through as is and only used by kinds 11 and 12.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val card = target as CoachUserProfileCard
                // Reading the bus fails when it has not been injected yet
                card.presenter.profilePickerBus
                // A null item is emitted as the click signal, so subscribers learn that a click
                // happened but get no payload.
                ProfilePickerBus.sProfileImageClickedObservable.onNext(null)
            }
            1 -> {
                val card = target as WorkoutsLibraryCard

                card.presenter.navigator.openWorkoutOverview(Timestamp.now(), null)
            }
            2 -> {
                val card = target as ClubMemberProductCard

                // memberId must be set before the click; if it is null, the !! throws a
                // NullPointerException and the product overview is not opened.
                card.presenter.view.openProductOverview(card.presenter.client.memberId!!)
            }
            3 -> {
                val card = target as TipCard

                // The listener hears of the dismissal at once, before the fade has started.
                card.listener.onDismiss()
                // Fades from fully opaque to fully transparent over 160 ms. fillAfter keeps the
                // card transparent after the fade ends, and HideCardListener(card) receives the
                // animation callbacks.
                val animation = AlphaAnimation(1f, 0f)
                animation.duration = 160L
                animation.fillAfter = true
                animation.setAnimationListener(HideCardListener(card))
                card.findViewById<ConstraintLayout>(R.id.card_holder).startAnimation(animation)
                // Stops the close icon from taking more clicks while the card fades out.
                card.findViewById<ImageButton>(R.id.close_icon).isClickable = false
            }
            4 -> {
                val card = target as CoachProductsCard

                card.presenter.onCardClicked()
            }
            5 -> {
                val card = target as ChallengeExploreCard

                val presenter = card.presenter
                val builder = AnalyticsParameterBuilder()
                // This branch and kind 6 log the same event and differ only in the content type
                // string and the overview they open.
                builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "challenge")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, builder)
                presenter.navigator.openChallengeOverview(null)
            }
            6 -> {
                val card = target as EventExploreCard

                val presenter = card.presenter
                val builder = AnalyticsParameterBuilder()
                builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, builder)
                presenter.navigator.openEventOverview()
            }
            7 -> {
                val card = target as JoinedGroupsCard

                card.navigator.openGroupOverview()
            }
            8 -> {
                val card = target as NutritionHistoryCard

                card.presenter.foodAppNavigator.launchFoodAppPrompt()
            }
            9 -> {
                val holder = target as ClubMemberCreditItemAdapter.ViewHolder

                holder.listener.onItemClicked(holder.item)
            }
            10 -> {
                val card = target as EditMaxHeartRateDialog

                // Rounds the dialog value to the nearest whole number, so 185.5 is stored as 186
                // and 185.4 as 185. roundToInt throws if the value is NaN.
                val heartRate = card.value.roundToInt()
                card.closeDialog()
                // The preference is written before the listener is called, so a listener that
                // reads "profile.max_heart_rate" sees the new value. A null listener just skips
                // the callback.
                VelratoAppBase.prefs.putInt("profile.max_heart_rate", heartRate)
                val listener = card.listener
                listener?.onOkClicked(card)
            }
            11 -> CustomDialogFragment.onDismissClicked(target as CustomDialogFragment, view)
            12 -> CustomDialogFragment.onActionClicked(target as (() -> Unit), view)
            13 -> {
                val card = target as UpgradeMembershipDialog
                card.dialogView.dismiss()
                card.navigator.openCoachMembership()
            }
            14 -> {
                val card = target as EditNameDialog

                // The loading dialog is stored on the target and shown before the request starts,
                // so the callbacks passed to subscribe can reach it later.
                card.loadingDialog = card.dialogFactory.createLoadingDialog(card.resources.getString(R.string.please_wait))
                card.loadingDialog.show()
                val dialog = card.dialogView
                val firstName = dialog.findViewById<EditText>(R.id.input_firstname).text.toString()
                val lastName = dialog.findViewById<EditText>(R.id.input_lastname).text.toString()
                // Both names are set on a freshly loaded current user, and refreshModified is
                // called after each assignment. Empty or blank names are sent as typed.
                val user = card.userMapper.loadCurrentUser()
                user.firstName = firstName
                user.refreshModified()
                user.lastName = lastName
                user.refreshModified()
                // The first subscribe argument receives a successful result with the typed names.
                // Errors go to the lambda, which passes them to PresenterCallback(card).
                card.fitnessUserRequester.updateUser(user).rxify().subscribe(ScheduleOrEditNameAction(card, firstName, lastName)) { PresenterCallback(card).call(it) }
            }
            15 -> {
                val card = target as EditUserEmailDialog

                val dialog = card.dialogView
                val email = dialog.findViewById<EditText>(R.id.input_email).text.toString()
                // An empty string counts as invalid before EmailValidator is asked.
                val emailValid = email.isNotEmpty() && EmailValidator.isValid(email)
                // Checked first: if the typed address equals the stored one, the dialog closes
                // with no validation, network check or request, even if the address would fail
                // validation.
                if (card.userMapper.loadCurrentUser().email == email) {
                    dialog.dismiss()
                } else if (emailValid) {
                    // A connectivity check happens only for a changed, valid address; with no
                    // network an error dialog is shown and the edit dialog stays open.
                    if (!card.networkDetector.isConnected()) {
                        val message = card.resources.getString(R.string.error_action_requires_network)
                        card.dialogFactory.createErrorDialog(message).show()
                    } else {
                        card.loadingDialog = card.dialogFactory.createLoadingDialog(card.resources.getString(R.string.please_wait))
                        card.loadingDialog.show()
                        val user = card.userMapper.loadCurrentUser()
                        user.email = email
                        user.refreshModified()
                        // Unlike kinds 14 and 16, this branch does not call updateUser. It builds
                        // a body from the modified user and sends it in a dedicated PUT request
                        // for the current user's email.
                        val body = card.fitnessUserRequester.userMapper.toRequestBody(user)
                        card.fitnessUserRequester.executeApiRequest(UserCurrentEmailApiRequestPut(body)).rxify().subscribe(ActionDispatcher(card, email)) { PresenterCallback(card).call(it) }
                    }
                } else {
                    // If the address is invalid, an error is set on the input field and the dialog
                    // stays open for another try.
                    dialog.findViewById<EditText>(R.id.input_email).error = card.getString(R.string.email_invalid)
                }
            }
            16 -> {
                val card = target as EditUsernameDialog

                card.loadingDialog = card.dialogFactory.createLoadingDialog(card.resources.getString(R.string.please_wait))
                card.loadingDialog.show()
                // The username is sent as typed. Unlike kind 15, this branch does no format,
                // unchanged-value or connectivity check before the request.
                val username = card.dialogView.findViewById<EditText>(R.id.input_username).text.toString()
                val user = card.userMapper.loadCurrentUser()
                user.userName = username
                user.refreshModified()
                card.fitnessUserRequester.updateUser(user).rxify().subscribe(ActionDispatcher(card, username)) { PresenterCallback(card).call(it) }
            }
            else -> {
                // Only the NavigationFabItemHolder constructor uses kind 17, so this is the only
                // kind that ends up in the else branch.
                val holder = target as NavigationFabItemHolder

                holder.listener.onFabClicked()
            }
        }
    }
}
