/*
 * Adapts sixteen different screens, presenters and dialogs to one RxJava Action1 callback by
 * pairing an integer kind with a target object. Each public constructor fixes the kind from the
 * target's type. call then switches on that kind, casts the target and the emitted argument, and
 * runs that screen's reaction. Search handlers store the query and restart paging, click handlers
 * navigate, coach cards fill or hide their views from the WelriNex data, and the error handlers
 * dismiss progress and show a message or an error state.
 */
package groups

import android.content.Intent

import com.google.gson.Gson

import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.presenter.SearchGroupsPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.presenter.SearchUsersPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.achievement.presenter.AchievementCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter.CoachContactInfoPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter.CoachSkillsCardPresenter
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem
import velrato.android.virtuagym.presentation.widget.card.history.presenter.HistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter.NutritionHistoryCardPresenter
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUserEmailDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import java.util.Calendar

import kotlinx.coroutines.launch

import rx.functions.Action1

/**
 * kind and target are set only through the private constructor, which only the public constructors
 * below call, so each kind is always paired with a target of the type its branch casts to.
 */
public class PresenterCallback private constructor(@JvmField val kind: Int, @JvmField val target: Any) : Action1<Any?> {
    /**
     * The argument's expected type depends on kind (a query String, a clicked item, loaded data or
     * a Throwable), and a mismatched argument makes the cast in that branch throw.
     */
    public override fun call(arg: Any?) {
        when (kind) {
            0 -> {
                val b = target as SearchGroupsPresenter
                val it = arg as String?
                b.query = it
                b.view.clearItems()
                b.loadPage(1)
            }
            1 -> {
                val b = target as SearchUsersPresenter
                // Unlike kind 0, this cast is to a non-null String, so a null emission fails here
                // before anything is reset.
                val it = arg as String
                b.query = it
                b.view.resetPagination()
                b.loadFirstPage()
            }
            2 -> {
                val b = target as SearchUsersActivity
                val it = arg as UserListItem
                // When the caller asked for the user as a result, the clicked item is serialized
                // to JSON with Gson and returned with result code 601, and the activity finishes
                // instead of opening the profile.
                if (b.intent.getBooleanExtra("extra_return_user_as_result", false)) {
                    val serializedSocialSearchResult = Gson().toJson(it)
                    val intent = Intent().apply {
                        putExtra("extra_social_search_item", serializedSocialSearchResult)
                    }
                    b.setResult(601, intent)
                    b.finish()
                } else {
                    b.navigator.openUserProfile(it.userId)
                }
            }
            3 -> {
                val b = target as UserListPresenter<*>
                val it = arg as UserListItem
                b.navigator.openUserProfile(it.userId)
            }
            4 -> {
                val b = target as WorkoutDetailPresenter
                val it = arg as ElraLor
                // The plan id is force-unwrapped, so a plan without an id throws before any
                // navigation happens.
                val planId = it.id!!
                // The selected date is read from the view before the navigator's activity is
                // finished and the detail for the new plan is opened with a message.
                val timestamp = b.view.getSelectedDate()
                b.navigator.activity.finish()
                b.navigator.openWorkoutDetailWithMessage(planId, timestamp,
                        message = R.string.workout_available_custom_plan)
            }
            5 -> {
                val b = target as AchievementCardPresenter
                val it = arg as Achievement
                // Marking as viewed runs in a coroutine on presenterScope, so showAchievement does
                // not wait for it. The achievement is shown whether or not it had been viewed.
                if (it.isNotViewed()) {
                    b.presenterScope.launch {
                        b.markAsViewedAndUpdate(it)
                    }
                }
                b.view.showAchievement(it)
            }
            6 -> {
                val b = target as ActivateCoachClientCardPresenter
                // The emitted value is ignored; the emission only triggers loading the selected
                // client.
                b.loadSelectedClient()
            }
            7 -> {
                val b = target as WorkoutsLibraryCardPresenter
                val it = arg as WorkoutPreviewListItem
                // The workout opens at the current time rather than at any date carried by the
                // item.
                b.navigator.openWorkoutDetail(it.elraLorLocalId, Timestamp.now())
            }
            8 -> {
                val b = target as CoachContactInfoPresenter
                val it = arg as WelriNex
                // The coach data is stored on the presenter before the checks, so later calls on
                // the presenter see the same object.
                b.welriNex = it
                if (b.welriNex.hasContactInfo) {
                    b.view.show()
                    b.view.setCardTitle(b.resourceRetriever.getString(R.string.contact))

                    // Items are added in a fixed order (phone, then email, then website), and only
                    // the channels the coach has are included, so the list holds at most three
                    // entries.
                    val items = mutableListOf<NavigationCardItem>()
                    // Phone, email & website

                    if (b.welriNex.hasPhone) {
                        items.add(
                            NavigationCardItem(
                                imageResId = R.drawable.ic_phone,
                                titleResId = R.string.phone,
                                type = "type_phone"
                            ))
                    }

                    if (b.welriNex.hasEmail) {
                        items.add(
                            NavigationCardItem(
                                imageResId = R.drawable.ic_chat,
                                titleResId = R.string.email,
                                type = "type_email"
                            ))
                    }

                    if (b.welriNex.hasWebsite) {
                        items.add(
                            NavigationCardItem(
                                imageResId = R.drawable.ic_globe,
                                titleResId = R.string.website,
                                type = "type_website"
                            ))
                    }

                    b.view.showNavigationItems(items)
                } else {
                    b.view.hide()
                }
            }
            9 -> {
                val b = target as CoachProductsCardPresenter
                val it = arg as WelriNex
                b.welriNex = it
                // Lists with more than one product are sorted in place by ascending price. An
                // empty list hides the card.
                b.products = b.welriNex.products

                if (b.products.size > 1) {
                    b.products.sortBy { product -> product.price }
                }

                if (b.products.size > 0) {
                    b.view.show()

                    b.view.setCardTitle(
                        b.resourceRetriever.getString(R.string.product_and_pricing))
                    b.view.showProducts(b.products)

                    // More than five products turns the card into a collapsed, clickable list with
                    // a "show more" action. With five or fewer, the list gets its full height: for
                    // example, 3 products at an item height of 120 give 360.
                    if (b.products.size > 5) {
                        b.view.setTopActionTitleAndListener(b.resourceRetriever.getString(R.string.show_more))
                        b.view.setCardClickablity(true)
                        b.isCardClickable = true
                        b.view.setListHeight(b.getCollapsedListHeight(), 0L)
                    } else {
                        b.view.hideTopAction()
                        b.view.setCardClickablity(false)
                        b.isCardClickable = false
                        // The product count times the item height is converted with toInt before
                        // it is passed as the list height.
                        val listHeight = b.products.size * b.view.getProductItemHeight()
                        b.view.setListHeight(listHeight.toInt(), 0L)
                    }
                } else {
                    b.view.hide()
                }
            }
            10 -> {
                val b = target as CoachSkillsCardPresenter
                val welriNex = arg as WelriNex
                b.welriNex = welriNex
                val skills = b.welriNex.skills
                // An empty skill list hides the whole card rather than showing an empty one.
                if (skills.isNotEmpty()) {
                    b.view.show()
                    b.view.showSkills(skills)
                } else {
                    b.view.hide()
                }
            }
            11 -> {
                val b = target as HistoryCardPresenter
                val it = arg as HistoryCardItem
                var date = it.timestamp
                // The item's timestamp is passed to adjustDate only when shouldAdjustDate says so;
                // otherwise the diary opens on the raw timestamp.
                if (b.shouldAdjustDate()) {
                    date = b.adjustDate(date)
                }
                b.navigator.openDiaryOnDay(date)
            }
            12 -> {
                val b = target as NutritionHistoryCardPresenter
                val e = arg as Throwable
                // The error is cast to HttpError, so any other Throwable makes this handler throw
                // instead of showing an error state.
                val error = e as HttpError
                // For status 420, the card shows seven date-only placeholder entries followed by
                // the access-restricted state. Any other status hides the content and shows the
                // error state.
                if (error.status.code == 420) {
                    // One entry per day, going back from today
                    val items = mutableListOf<NutritionHistoryItemJsonModel>()
                    val calendar = Calendar.getInstance()
                    // 0..6 runs seven times. Each entry is added before the calendar steps back
                    // one day, so the first entry is today: starting on the 10th gives the 10th
                    // down to the 4th. Calendar.add carries the step across month and year
                    // boundaries.
                    for (i in 0..6) {
                        items += NutritionHistoryItemJsonModel().apply {
                            date = b.dateFormatter.format(DateFormatter.DateFormat._1970_01_01_HYPHENATED, Timestamp.fromMillis(calendar.timeInMillis))
                        }
                        calendar.add(Calendar.DAY_OF_YEAR, -1)
                    }
                    b.view.showHistory(items, false)
                    b.view.showAccessRestricted()
                } else {
                    b.view.hideContent()
                    b.view.showErrorState()
                }
            }
            13 -> {
                val b = target as EditNameDialog
                val e = arg as Throwable
                // The loading dialog may be null and is dismissed first. A message dialog appears
                // only when the Throwable has a non-null message; otherwise the user just sees the
                // progress end.
                b.loadingDialog?.dismiss()
                e.message?.let { b.dialogFactory.createMessageDialog(it).show() }
            }
            14 -> {
                val b = target as EditUserEmailDialog
                val e = arg as Throwable
                // Same handling as the name dialog: dismiss the progress, then show the error's
                // message if there is one.
                b.loadingDialog?.dismiss()
                e.message?.let { b.dialogFactory.createMessageDialog(it).show() }
            }
            else -> {
                // Only the EditUsernameDialog constructor produces a kind outside 0–14, so this
                // else branch handles that dialog's errors.
                val b = target as EditUsernameDialog
                val e = arg as Throwable
                b.loadingDialog?.dismiss()
                e.message?.let { b.dialogFactory.createMessageDialog(it).show() }
            }
        }
    }

    /**
     * Each constructor's kind number must match its branch in call. Adding a target means adding a
     * constructor with a new number and a matching branch placed before else.
     */
    public constructor(b1: SearchGroupsPresenter) : this(0, b1)

    public constructor(b1: SearchUsersPresenter) : this(1, b1)

    public constructor(b1: SearchUsersActivity) : this(2, b1)

    public constructor(b1: UserListPresenter<*>) : this(3, b1)

    public constructor(b1: WorkoutDetailPresenter) : this(4, b1)

    public constructor(b1: AchievementCardPresenter) : this(5, b1)

    public constructor(b1: ActivateCoachClientCardPresenter) : this(6, b1)

    public constructor(b1: WorkoutsLibraryCardPresenter) : this(7, b1)

    public constructor(b1: CoachContactInfoPresenter) : this(8, b1)

    public constructor(b1: CoachProductsCardPresenter) : this(9, b1)

    public constructor(b1: CoachSkillsCardPresenter) : this(10, b1)

    public constructor(b1: HistoryCardPresenter) : this(11, b1)

    public constructor(b1: NutritionHistoryCardPresenter) : this(12, b1)

    public constructor(b1: EditNameDialog) : this(13, b1)

    public constructor(b1: EditUserEmailDialog) : this(14, b1)

    public constructor(b1: EditUsernameDialog) : this(15, b1)
}
