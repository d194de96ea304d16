/*
 * Routes callbacks to one of many screens, presenters and helpers: Google Play services tasks,
 * Play Billing purchase updates, AppAuth token responses, the Play review flow, swipe-to-refresh,
 * scroll changes, window insets, web page starts and popup menu clicks. Each secondary constructor
 * stores its target together with a fixed integer kind, and every callback casts target according
 * to kind, either through a when or, for single-purpose callbacks, without checking. A dispatcher
 * therefore works only when registered for the callback its kind was built for; any other pairing
 * ends in a ClassCastException at the cast. The class keeps no state beyond kind and target, so
 * all effects land on the target's presenters, prefs and views.
 */
package app.home.refresh

import android.app.Activity
import android.content.IntentSender
import android.view.MenuItem
import android.view.View
import android.widget.HorizontalScrollView

import androidx.appcompat.widget.PopupMenu
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.updateElevation
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.data.location.LocationSettingsBus
import velrato.android.virtuagym.data.location.LocationSettingsController
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.IxvoRioClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.widget.splashscreen.presenter.AccessFragmentPresenter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import keyboard.KeyboardHiddenRunnable

import runnable.ViewActionRunnable


import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenResponse

/**
 * One listener implementation shared by many screens; [kind] selects which
 * callback body runs for the given [target].
 */
class CallbackDispatcher private constructor(
    val kind: Int,
    val target: Any
) :
    OnCompleteListener<Any?>,
    PurchasesUpdatedListener,
    NestedScrollView.OnScrollChangeListener,
    OnApplyWindowInsetsListener,
    com.google.android.play.core.tasks.OnCompleteListener<Any?>,
    AuthorizationService.TokenResponseCallback,
    SwipeRefreshLayout.OnRefreshListener,
    WebViewFragment.OnPageStartedListener,
    PopupMenu.OnMenuItemClickListener {

    /**
     * The constructors are the only place where a kind number is paired with its target type, and
     * every branch below relies on that pairing. A new target needs a new constructor here and a
     * matching branch in the callback it is registered for.
     */
    constructor(presenter: FirebaseRemoteConfigInteractor) : this(0, presenter)

    constructor(presenter: ProPricingPresenter) : this(1, presenter)

    constructor(activity: VideoWorkoutOverviewActivity) : this(2, activity)

    constructor(presenter: AdjustResizeKeyboardScrollViewHelper) : this(3, presenter)

    constructor(controller: LocationSettingsController) : this(4, controller)

    constructor(activity: FitnessBaseActivity) : this(5, activity)

    constructor(presenter: CmaAccessPresenter) : this(6, presenter)

    constructor(activity: ChallengeDetailActivity) : this(7, activity)

    constructor(activity: ChallengeOverviewActivity) : this(8, activity)

    constructor(fragment: CoachClientAccountFragment) : this(9, fragment)

    constructor(activity: ActivateCoachClientWebViewActivity) : this(10, activity)

    constructor(fragment: CoachClientCoachingFragment) : this(11, fragment)

    constructor(fragment: NoteOverviewFragment) : this(12, fragment)

    constructor(fragment: CoachClientPerformanceFragment) : this(13, fragment)

    constructor(fragment: CoachClientPlanFragment) : this(14, fragment)

    constructor(fragment: IxvoRioClientListFragment) : this(15, fragment)

    constructor(presenter: CoachMembershipPresenter) : this(16, presenter)

    constructor(activity: TrainingDetailsActivity) : this(17, activity)

    constructor(activity: GroupOverviewActivity) : this(18, activity)

    constructor(fragment: HomeCommunityFragment) : this(19, fragment)

    constructor(fragment: HomeExploreFragment) : this(20, fragment)

    constructor(fragment: HomeMeFragment) : this(21, fragment)

    constructor(fragment: HomeMyPlanFragment) : this(22, fragment)

    constructor(activity: NotificationCenterActivity) : this(23, activity)

    constructor(activity: StreamItemDetailActivity) : this(24, activity)

    constructor(eventHandler: StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder) : this(25, eventHandler)

    constructor(activity: WorkoutOverviewActivity) : this(26, activity)

    constructor(presenter: AccessFragmentPresenter) : this(27, presenter)

    constructor(presenter: StreamItemBaseViewHolder) : this(28, presenter)

    /**
     * Serves kind 0 and kind 4. Any kind other than 0 is cast to LocationSettingsController, so
     * the else branch assumes kind 4.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> (target as FirebaseRemoteConfigInteractor).also {
                if (task.isSuccessful) {
                    // A successful task leads to a further fetchAndActivate call whose own Task
                    // result is not observed here. The debug log is therefore written right after
                    // that call is started, not after it finishes.
                    it.firebaseRemoteConfig.fetchAndActivate()
                    Logger.d("REMOTE CONFIG : Fetch and activate succeeded")
                } else {
                    // A failed task may carry no exception; the logged text then ends in null, as
                    // string concatenation of a null message gives.
                    Logger.error("REMOTE CONFIG : Fetch failed | " + task.exception?.message)
                }
            }
            else -> (target as LocationSettingsController).also { controller ->
                try {
                    // getResult with ApiException rethrows a failed task's ApiException so that it
                    // lands in the catch below. A successful task yields the settings response,
                    // which is cast here and may be null.
                    val locationSettingsResponse = task.getResult(ApiException::class.java) as LocationSettingsResponse?
                    val state = locationSettingsResponse?.locationSettingsStates
                    // Settings count as on when either GPS or network location is usable; for
                    // example, GPS off with network usable gives true. A null response or null
                    // states leaves this value null.
                    val locationSettingsOn = state?.let { it.isGpsUsable || it.isNetworkLocationUsable }
                    if (locationSettingsOn != null) {
                        controller.observer?.onSuccess(locationSettingsOn)
                    } else {
                        // Null settings are reported as an error rather than as false, so the
                        // observer can tell an unreadable response apart from disabled location.
                        controller.observer?.onError(Throwable("Invalid location settings response"))
                    }
                } catch (exception: ApiException) {
                    when (exception.statusCode) {
                        // Only RESOLUTION_REQUIRED gets special handling. Every other status code,
                        // and a resolution that cannot be started, falls through to
                        // onSuccess(false).
                        CommonStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                // The listener is subscribed to the dialog-clicked event before
                                // the dialog is launched, and the subscription is held in the
                                // controller's composite. It stays there even if launching the
                                // resolution throws below.
                                val listener = app.rx.dispatch.CallbackDispatcher(controller)
                                val rxSubscription = controller.locationSettingsBus.subscribe(
                                    LocationSettingsBus.sLocationSettingsDialogClicked,
                                    listener
                                )
                                controller.composite.add(rxSubscription)

                                val resolvable = exception as ResolvableApiException
                                // 15 is the request code of the resolution dialog
                                resolvable.startResolutionForResult(
                                    controller.activity,
                                    15
                                )
                                // Returning here skips the onSuccess(false) below, so this method
                                // gives the observer no answer while the resolution dialog is
                                // shown.
                                return
                            } catch (e: IntentSender.SendIntentException) {
                                // ignored
                            }
                        }
                    }

                    // Reached for non-resolvable status codes and when the resolution intent could
                    // not be sent; location is then reported as off.
                    controller.observer?.onSuccess(false)
                }
            }
        }
    }

    /**
     * Kind 6 updates the CMA presenter's own prefs interactor and then logs in. Every other kind
     * is handled as AccessFragmentPresenter, which takes the interactor singleton for its context
     * and only hides loading.
     */
    override fun onTokenRequestCompleted(
        response: TokenResponse?,
        e: AuthorizationException?
    ) {
        when (kind) {
            6 -> {
                val presenter = target as CmaAccessPresenter

                // A null response is read as failure. Both branches then call e!!, which relies on
                // AppAuth supplying an exception whenever no response is given; if both are null,
                // it throws a NullPointerException.
                if (null != response) {
                    val interactor = presenter.vgOauthStatePrefsInteractor
                    val newState = interactor
                        .authState
                        .apply {
                            // update changes the stored AuthState in place with the new tokens and
                            // any error. apply returns that same object to saveAuthState, so the
                            // change is persisted.
                            update(response, e)
                        }

                    interactor.saveAuthState(newState)

                    // The auth type preference is set only when a response was received, and only
                    // after the new state has been saved.
                    VelratoAppBase
                        .prefs
                        .putString("profile.authtype", VelratoPrefs.AUTH_VG_OAUTH)

                    presenter
                        .accessPresenter
                        .let { accessPresenter ->
                            accessPresenter.view.showProgress()
                            // Progress is shown before the login starts; the null argument is
                            // passed as is to loginWithVgOauth.
                            accessPresenter.loginWithVgOauth(null)
                        }
                } else {
                    presenter
                        .view
                        .showMessage("authorization failed: " + e!!.message)
                }
            }
            else -> {
                val presenter = target as AccessFragmentPresenter

                if (null != response) {
                    val interactor = VgOauthStatePrefsInteractor.getInstance(presenter.context)
                    val newState = interactor
                        .authState
                        .apply {
                            update(response, e)
                        }

                    interactor.saveAuthState(newState)

                    VelratoAppBase
                        .prefs
                        .putString("profile.authtype", VelratoPrefs.AUTH_VG_OAUTH)

                    // Unlike kind 6, this path starts no login. It only stores the state and the
                    // auth type, then hides the loading view.
                    presenter
                        .view
                        .hideLoading()
                } else {
                    presenter
                        .view
                        .showMessage("authorization failed: " + e!!.message)
                }
            }
        }
    }

    /**
     * Serves kind 5 and casts without checking kind. The task's outcome is never read, so a failed
     * review flow still marks the review as done and sets app.rate_done to true.
     */
    override fun onComplete(task: com.google.android.play.core.tasks.Task<Any?>) {
        val eventHandler = target as FitnessBaseActivity

        eventHandler.reviewDialogPresenter.onReviewDone()
        VelratoAppBase
            .prefs
            .putBoolean("app.rate_done", true)
    }

    /**
     * Serves kind 10. The activity finishes with RESULT_OK as soon as a page starts whose URL
     * lacks either signup or invite. Only a URL containing both words, such as one ending in
     * signup?invite=1, keeps the page open; a URL ending in signup alone finishes it.
     */
    override fun onPageStarted(url: String) {
        val eventHandler = target as ActivateCoachClientWebViewActivity

        if (!url.contains("signup") || !url.contains("invite")) {
            eventHandler.setResult(Activity.RESULT_OK)
            eventHandler.finish()
        }
    }

    /**
     * Kind 1 passes the whole purchase list, possibly null, to the pricing interactor. Every other
     * kind is treated as CoachMembershipPresenter and hands purchases one by one to its IAP
     * interactor, together with the presenter.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        when (kind) {
            1 -> {
                val presenter = target as ProPricingPresenter
                // billingClient!! throws if the presenter has no billing client when the update
                // arrives.
                presenter
                    .becomeProInteractor
                    .handlePurchases(list, presenter.billingClient!!)
            }
            else -> {
                val eventHandler = target as CoachMembershipPresenter

                eventHandler
                    .coachIabInteractor
                    .also { interactor ->
                        val billingClient = eventHandler.billingClient!!
                        // A null list does nothing here, but the billing client is dereferenced
                        // first. A null client therefore throws even when there are no purchases.
                        list
                            ?.forEach { purchase ->
                                interactor.handlePurchase(purchase, billingClient, eventHandler)
                            }
                    }
            }
        }
    }

    /**
     * Serves kind 3. The content view is resized to leave room for the keyboard and the helper is
     * given the new height. The insets are returned unchanged, so they are not consumed here.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val helper = target as AdjustResizeKeyboardScrollViewHelper

        val rootWindowInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val keyboardHeight = rootWindowInsets.bottom
        helper.keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

        if (helper.keyboardVisible) {
            // With the keyboard visible, the height is the root view's height minus the IME inset;
            // for example, a 2000 px root and an 800 px keyboard give 1200 px.
            // helper.keyboardHeight receives this content height, not the 800 px inset.
            val height = helper.childOfContent.rootView.height - keyboardHeight
            helper.childOfContent.layoutParams.height = height
            helper.keyboardHeight = height

            // Posting defers the runnable to the view's message queue instead of running it inside
            // the insets dispatch.
            helper.childOfContent.post(ViewActionRunnable(helper, height))
        } else {
            // With the keyboard hidden, the height falls back to the full display height in pixels
            // rather than the root view's height.
            val height = helper.childOfContent.resources.displayMetrics.heightPixels
            helper.childOfContent.layoutParams.height = height
            helper.keyboardHeight = height

            helper.childOfContent.post(KeyboardHiddenRunnable(helper))
        }

        return insets
    }

    /**
     * Any menu item triggers a report, and returning true always marks the click as handled. Kind
     * 25 reports the comment by its item id; every other kind is treated as
     * StreamItemBaseViewHolder.
     */
    override fun onMenuItemClick(item: MenuItem) = true.also {
        when (kind) {
            25 -> (target as StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder).also { viewHolder ->
                viewHolder
                    .reportPresenter
                    .report(
                        ReportPresenter.Type.COMMENT,
                        viewHolder
                            .item
                            .id
                    )
            }
            else -> (target as StreamItemBaseViewHolder).also { viewHolder ->
                val reportType = viewHolder
                    .streamItem
                    .let { streamItem ->
                        when (if (streamItem.socialUpdate.isMessage) StreamItem.Type.MESSAGE else StreamItem.Type.SOCIAL_UPDATE) {
                            // The stream item's socialUpdate decides the type: a message maps to
                            // MESSAGE and anything else to UPDATE. In both cases the reported id
                            // is the socialUpdate's id.
                            StreamItem.Type.MESSAGE -> ReportPresenter.Type.MESSAGE
                            StreamItem.Type.SOCIAL_UPDATE -> ReportPresenter.Type.UPDATE
                        }
                    }
                viewHolder
                    .reportPresenter
                    .report(
                        reportType,
                        viewHolder
                            .streamItem
                            .socialUpdate
                            .id
                    )
            }
        }
    }

    /**
     * Each refresh kind triggers its own reload or sync. Kinds without a branch fall to the else
     * and are cast to StreamItemDetailActivity, so kind 24 is the only valid kind there.
     */
    override fun onRefresh() {
        when (kind) {
            7 -> {
                val activity = target as ChallengeDetailActivity

                activity
                    .presenter
                    .let { presenter ->
                        presenter.loadChallenge(false)
                        // The loader is hidden right after loadChallenge is called, without
                        // waiting for it; false is passed as is.
                        presenter
                            .view
                            .hideLoader()
                    }
            }
            8 -> {
                val activity = target as ChallengeOverviewActivity

                activity
                    .presenter
                    .let { presenter ->
                        presenter
                            .view
                            .showLoader()

                        // The loader is shown first. A non-empty search query then refreshes the
                        // search results, with 1 as the second argument; an empty query reloads
                        // the full challenge list.
                        if (presenter
                                .query
                                .isNotEmpty()
                        ) {
                            presenter
                                .fetchSearchResults(
                                    presenter.query,
                                    1
                                )
                        } else {
                            presenter.loadChallenges()
                        }
                    }
            }
            // Kinds 9, 11, 12, 13 and 14 all enqueue the same selected-client sync. Kind 11
            // reaches the sync worker manager on the fragment itself rather than through a
            // presenter.
            9 -> {
                val fragment = target as CoachClientAccountFragment

                fragment.presenter.syncWorkerManager.enqueue(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
            }
            11 -> {
                val fragment = target as CoachClientCoachingFragment

                fragment.syncWorkerManager.enqueue(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
            }
            12 -> {
                val fragment = target as NoteOverviewFragment

                fragment.presenter.syncWorkerManager.enqueue(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
            }
            13 -> {
                val fragment = target as CoachClientPerformanceFragment

                fragment
                    .presenter
                    .syncWorkerManager
                    .enqueue(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
            }
            14 -> {
                val fragment = target as CoachClientPlanFragment

                fragment
                    .presenter
                    .syncWorkerManager
                    .enqueue(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
            }
            15 -> {
                val fragment = target as IxvoRioClientListFragment

                fragment
                    .presenter
                    .onSwipeToRefresh()
            }
            17 -> {
                val eventHandler = target as TrainingDetailsActivity

                eventHandler
                    .presenter
                    .onPullToRefresh()
            }
            18 -> {
                val activity = target as GroupOverviewActivity

                activity
                    .presenter
                    .let { presenter ->
                        presenter.refreshJoinedGroupsFromRemote()
                        // Each pull refreshes both lists: the joined groups from remote first,
                        // then the other groups.
                        presenter.reloadOtherGroups()
                    }
            }
            19 -> {
                val fragment = target as HomeCommunityFragment

                fragment
                    .presenter
                    .let { presenter ->
                        presenter.startJoinedGroupsSync()
                        // The joined-groups sync is started before reload is called, and the
                        // reload does not wait for that sync here.
                        presenter.reload()
                    }
            }
            20 -> {
                val fragment = target as HomeExploreFragment

                fragment
                    .presenter
                    .onSwipeToRefresh()
            }
            // Kinds 21 and 22 both respond to a pull by queueing a full sync rather than reloading
            // local data.
            21 -> {
                val fragment = target as HomeMeFragment

                fragment
                    .presenter
                    .queueFullSync()
            }
            22 -> {
                val fragment = target as HomeMyPlanFragment

                fragment
                    .presenter
                    .queueFullSync()
            }
            23 -> {
                val activity = target as NotificationCenterActivity

                activity
                    .presenter
                    .let { presenter ->
                        presenter.syncNotifications()

                        // The refresh indicator is hidden right after syncNotifications is called,
                        // without waiting for the sync to finish.
                        presenter
                            .view
                            .hideRefreshIndicator()
                    }
            }
            else -> {
                val activity = target as StreamItemDetailActivity

                activity
                    .presenter
                    .reload()
            }
        }
    }

    /**
     * Serves kind 2 and, through the else, kind 26. The v argument is not used: the activity's
     * scroll view is found by id for its context, and toolbar and filter bar elevation are updated
     * from the new scrollY. Kind 2 notifies the view before updating elevation, while kind 26 does
     * so after.
     */
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        when (kind) {
            2 -> {
                val activity = target as VideoWorkoutOverviewActivity

                activity
                    .presenter
                    .let { presenter ->
                        presenter
                            .view
                            .onContentScrolled()

                        activity
                            .findViewById<NestedScrollView>(R.id.collection_scroll_view)
                            .context
                            ?.also { context ->
                                updateElevation(activity.findViewById<BrandAwareToolbar>(R.id.toolbar), scrollY, context)
                                updateElevation(activity.findViewById<HorizontalScrollView>(R.id.filter_bar), scrollY, context)
                            }
                    }
            }
            else -> {
                val activity = target as WorkoutOverviewActivity

                activity
                    .findViewById<NestedScrollView>(R.id.collection_view)
                    .context
                    ?.also { context ->
                        updateElevation(activity.findViewById<BrandAwareToolbar>(R.id.toolbar), scrollY, context)
                        updateElevation(activity.findViewById<HorizontalScrollView>(R.id.filter_bar), scrollY, context)
                    }

                activity
                    .presenter
                    .view
                    .onContentScrolled()
            }
        }
    }
}
