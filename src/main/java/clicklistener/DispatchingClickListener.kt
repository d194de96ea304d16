/*
 * Routes click events from many screens, view holders and widgets through one View.OnClickListener
 * class. Each public constructor stores its argument as target together with a fixed selector from
 * 0 to 29, and onClick switches on that selector, casts target back to the matching type and runs
 * that screen's click action. The actions reach into the target's presenter, navigator, listener,
 * bus or analytics interactor, so those members must be set on the target before a click arrives.
 * Several branches log an analytics event built with AnalyticsParameterBuilder before navigating
 * or emitting, and selectors 4 and 7 keep their data subscriptions in the presenter's subscription
 * list.
 */
package clicklistener

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity


import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.comment.request.MessageCommentsApiRequestPut
import velrato.android.common.domain.api.comment.request.SocialUpdateCommentsApiRequestPut
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeAndForget
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.JalmeRioSwitcherActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.measurement.result.presenter.SaveMeasurementSubscription
import velrato.android.virtuagym.presentation.screen.measurement.result.view.ZallaFenOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.view.ZallaFenPulseSettingsActivity
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.presenter.SyncFitnessData
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view.ZallaFenWatchSettingsActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.ZallaFenOnyxUnitPickerDialog
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchHeaderItemViewHolder
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultItemViewHolder
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsItemAdapter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryListItemView
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardItemView
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import kotlinx.coroutines.launch

/**
 * The private primary constructor is the only place where selector and target are paired. Because
 * target is typed Any, the cast in onClick is correct only because each secondary constructor
 * hard-codes the selector for its parameter type. Adding a target type means adding a constructor
 * with an unused selector and a matching branch; reusing a value would make the cast throw
 * ClassCastException on click.
 */
class DispatchingClickListener private constructor(val selector: Int, val target: Any)
    : View.OnClickListener {
    /**
     * Selector values run from 0 to 29 with no gaps, one per constructor.
     */
    constructor(b: GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder) : this(0, b)
    constructor(b: ClubBannerItemFragment) : this(1, b)
    constructor(b: CustomHomeScreenFragment) : this(2, b)
    constructor(b: AccountClubView) : this(3, b)
    constructor(b: ZallaFenOnyxMeasurementActivity) : this(4, b)
    constructor(b: ZallaFenPulseSettingsActivity) : this(5, b)
    constructor(b: ZallaFenWatchSettingsActivity) : this(6, b)
    constructor(b: NotificationItemViewHolder) : this(7, b)
    constructor(b: UserProfileActivity) : this(8, b)
    constructor(b: BodyCompositionFragment) : this(9, b)
    constructor(b: BodyCompositionListViewHolder) : this(10, b)
    constructor(b: ZallaFenOnyxUnitPickerDialog) : this(11, b)
    constructor(b: QrCodeGeneratorActivity) : this(12, b)
    constructor(b: ClubWebSchedule) : this(13, b)
    constructor(b: ExploreSearchHeaderItemViewHolder) : this(14, b)
    constructor(b: ExploreSearchResultItemViewHolder) : this(15, b)
    constructor(b: SearchGroupsItemAdapter.ViewHolder) : this(16, b)
    constructor(b: SearchUsersActivity) : this(17, b)
    constructor(b: SocialSearchActivity) : this(18, b)
    constructor(b: StreamItemDetailActivity) : this(19, b)
    constructor(b: TrainingSummaryListItemView) : this(20, b)
    constructor(b: UserListItemViewHolder) : this(21, b)
    constructor(b: WorkoutEditorAddDayItemViewHolder) : this(22, b)
    constructor(b: WorkoutEditorDayItemViewHolder) : this(23, b)
    constructor(b: WorkoutEditorImagesAdapter) : this(24, b)
    constructor(b: WorkoutHistoryActivity) : this(25, b)
    constructor(b: NavigationItemView) : this(26, b)
    constructor(b: ActivitiesExploreCard) : this(27, b)
    constructor(b: AchievementCard) : this(28, b)
    /**
     * Selector 29 has no explicit branch: onClick reaches it through else, so any selector outside
     * 0 to 28 is cast to AchievementCardItemView.
     */
    constructor(b: AchievementCardItemView) : this(29, b)

    /**
     * Dispatches on selector alone; no branch reads the clicked view v, so the listener acts the
     * same whichever view it is attached to.
     */
    override fun onClick(v: View) {
        when (selector) {
            0 -> {
                val b = target as GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder
                b.navigator.openGroupOverview()
            }
            1 -> {
                val b = target as ClubBannerItemFragment
                val presenter = b.presenter
                val builder = AnalyticsParameterBuilder()
                // The banner's title and id become the content name and content id parameters,
                // with the id turned into its string form.
                builder.add(AnalyticsParameterEvent.CONTENT_NAME, presenter.item.title)
                builder.add(AnalyticsParameterEvent.CONTENT_ID, presenter.item.id.toString())
                // The click is logged before the deeplink check, so a banner with an empty
                // deeplink is still counted even though nothing opens.
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CHS_BANNER_CLICK, builder)
                if (presenter.item.deeplink.isNotEmpty()) {
                    val item = presenter.item
                    // The banner title is passed to handleUrl along with the URL.
                    presenter.deeplinkHandler.handleUrl(item.deeplink, item.title)
                }
            }
            2 -> {
                val b = target as CustomHomeScreenFragment
                b.presenter.navigator.openExploreScreen()
            }
            3 -> {
                val b = target as AccountClubView
                val navigator = b.presenter.navigator
                // A member (no coach clubs) switches among its own clubs.
                if (!navigator.userDetails.hasCoachClubs()) return navigator.openClubSwitcher()
                // A user with coach clubs gets JalmeRioSwitcherActivity, started for a result with
                // a push-in-from-right transition. The early return above ensures that only one of
                // the two switchers opens.
                navigator.startActivityForResultWithTransition(
                    Intent(navigator.activity, JalmeRioSwitcherActivity::class.java),
                    27,
                    ActivityTransition.PUSH_IN_FROM_RIGHT
                )
            }
            4 -> {
                val b = target as ZallaFenOnyxMeasurementActivity
                val presenter = b.presenter
                val model = presenter.model
                // Only non-null metrics with a value above zero are logged, one event each with
                // source "hardware". For example, metrics [weight 70.5, null, fat 0] log a single
                // event, for weight.
                for (metric in model.bodyMetrics) {
                    if (metric != null && metric.value > 0f) {
                        val builder = AnalyticsParameterBuilder()
                        builder.add(AnalyticsParameterEvent.CONTENT_NAME, metric.type)
                        builder.add(AnalyticsParameterEvent.SOURCE, "hardware")
                        model.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, builder)
                    }
                }
                // The insert receives every non-null metric, including those with a value of zero,
                // so the saved list can be longer than the logged one. SaveMeasurementSubscription
                // is given the presenter to handle success.
                val subscription = model.bodyMetricDataMapper.insert(model.bodyMetrics.filterNotNull())
                    .applySchedulers()
                    .subscribeOnSuccess(SaveMeasurementSubscription(presenter))
                // Storing the subscription in the presenter's list ties its lifetime to whatever
                // disposes that list.
                presenter.subscriptions.add(subscription)
            }
            5 -> {
                val b = target as ZallaFenPulseSettingsActivity
                b.presenter.view.showEditMaxHeartRateDialog()
            }
            6 -> {
                val b = target as ZallaFenWatchSettingsActivity
                val presenter = b.presenter
                // The progress indicator is shown before the sync is launched in the presenter's
                // coroutine scope. SyncFitnessData gets the presenter and a null second argument.
                presenter.view.showProgress()
                presenter.scope.launch(block = SyncFitnessData(presenter, null))
            }
            7 -> {
                val b = target as NotificationItemViewHolder
                val presenter = b.presenter
                // Marking runs only for unread notifications, so a second click on the same item
                // goes straight to the deeplink step.
                if (!presenter.item.isRead) {
                    // The view shows the item as read before the storage write starts, so the UI
                    // does not wait for that write.
                    presenter.view.showAsRead()
                    val subscriptions = presenter.subscriptions
                    // fails early when the data mapper was never injected
                    presenter.notificationDataMapper
                    // The single item is wrapped in a list because ReplaceNotifications takes a
                    // list. The loop sets the read, seen and opened flags on the presenter's own
                    // item object before it is replaced in storage.
                    val list = listOf(presenter.item)
                    for (notification in list) {
                        notification.isRead = true
                        notification.isSeen = true
                        notification.isOpened = true
                    }
                    // subscribeAndForget handles neither success nor error here, but the returned
                    // subscription is still kept in the presenter's list.
                    subscriptions.add(ReplaceNotifications(list).execute().subscribeAndForget())
                }
                // The link the notification opens is the "deeplink" (or "link") member of its
                // extras JSON; a notification without one only gets marked.
                val deeplink = presenter.item.extras?.let { extras ->
                    runCatching {
                        // A parse error is caught by runCatching and becomes null, so malformed
                        // extras act like a missing link. optString returns an empty string for a
                        // missing key, which triggers the fallback to "link"; extras holding only
                        // a "link" member therefore yield that value.
                        val json = org.json.JSONObject(extras)
                        json.optString("deeplink").ifEmpty { json.optString("link") }
                    }.getOrNull()
                } ?: ""
                // Null extras, a parse failure and an empty value all end as the empty string, so
                // no navigation happens.
                if (deeplink.isNotEmpty()) {
                    presenter.deeplinkHandler.handleDeepLink(Uri.parse(deeplink))
                }
            }
            8 -> {
                val b = target as UserProfileActivity
                val presenter = b.presenter
                // A click before the profile is available does nothing.
                if (presenter.hasUserProfile()) {
                    // On the current user's own profile the plain compose-post screen opens. On
                    // anyone else's profile, ComposePostActivity receives type ANOTHER_USER plus
                    // that user's id and full name as extras.
                    if (presenter.isCurrentUser(presenter.userProfile.userId)) {
                        presenter.navigator.openComposePost()
                    } else {
                        val navigator = presenter.navigator
                        val userProfile = presenter.userProfile
                        val userId = userProfile.userId
                        val userName = userProfile.fullName
                        val intent = Intent(navigator.activity, ComposePostActivity::class.java)
                        intent.putExtra("extra_type", ComposePostActivity.Type.ANOTHER_USER)
                        intent.putExtra("extra_id", userId)
                        intent.putExtra("extra_name", userName)
                        // The null third argument passes no transition, unlike the club switcher
                        // branch.
                        navigator.startActivityForResultWithTransition(intent, 9, null)
                    }
                }
            }
            9 -> {
                val b = target as BodyCompositionFragment
                // The metric name is fixed to "weight"; this click carries no other metric.
                b.presenter.onBodyMetricClicked("weight")
            }
            10 -> {
                val b = target as BodyCompositionListViewHolder
                // The holder's current item is passed, so the holder must be bound before it is
                // clicked.
                b.listener.onItemClicked(b.item)
            }
            11 -> {
                val b = target as ZallaFenOnyxUnitPickerDialog
                // A non-empty affiliate shop link in the app preferences selects the in-app shop
                // with the buy URL and closes the dialog. Otherwise the banner URL opens through
                // the external navigator, and the dialog stays open.
                if (!TextUtils.isEmpty(VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link"))) {
                    b.navigator.openZallaFenShop(b.context.getString(R.string.neo_health_onyx_buy_url))
                    b.dismiss()
                } else {
                    val url = b.context.getString(R.string.neo_health_onyx_banner_url)
                    b.externalNavigator.openUrl(url)
                }
            }
            12 -> {
                val b = target as QrCodeGeneratorActivity
                // Closing only finishes the activity; no result is set here.
                b.finish()
            }
            13 -> {
                // The host activity is finished through a cast to AppCompatActivity, so the
                // schedule must be hosted by one.
                val b = target as ClubWebSchedule
                (b.activity as AppCompatActivity).finish()
            }
            14 -> {
                val b = target as ExploreSearchHeaderItemViewHolder
                // Only the header item's type reaches the listener, not the item itself.
                b.listener.onShowAllClicked(b.item.type)
            }
            15 -> {
                val b = target as ExploreSearchResultItemViewHolder
                // The listener is nullable, so a holder without one ignores the click.
                b.listener?.onResultClicked(b.item)
            }
            16 -> {
                val b = target as SearchGroupsItemAdapter.ViewHolder
                // fails early when the bus was never injected
                b.searchGroupsBus
                // The group is emitted on the subject reached through the SearchGroupsBus type,
                // not through the injected field, so every subscriber to that subject receives it.
                SearchGroupsBus.groupClicks.subject.onNext(b.item)
            }
            17 -> {
                val b = target as SearchUsersActivity
                // Both search activities expand the SearchBar found under the search_bar id from
                // androidx.appcompat, passing true.
                b.findViewById<SearchBar>(androidx.appcompat.R.id.search_bar).expand(true)
            }
            18 -> {
                val b = target as SocialSearchActivity
                b.findViewById<SearchBar>(androidx.appcompat.R.id.search_bar).expand(true)
            }
            19 -> {
                val b = target as StreamItemDetailActivity
                // An empty comment sends nothing; the presenter reads the text, sends it and
                // reloads the comments on success.
                b.presenter.sendComment()
            }
            20 -> {
                val b = target as TrainingSummaryListItemView
                // The switch is looked up twice by summary_option_switch and its checked state is
                // inverted, so each click toggles it.
                b.findViewById<BrandAwareSwitch>(R.id.summary_option_switch).isChecked =
                    !b.findViewById<BrandAwareSwitch>(R.id.summary_option_switch).isChecked
            }
            21 -> {
                val b = target as UserListItemViewHolder
                // fails early when the bus was never injected
                b.userListBus
                // As with group search, the item goes to the subject reached through the
                // UserListBus type.
                UserListBus.itemClicks.subject.onNext(b.item)
            }
            22 -> {
                val b = target as WorkoutEditorAddDayItemViewHolder
                // fails early when the bus was never injected
                b.bus
                // The add-day subject carries no payload, so null is emitted and subscribers learn
                // only that the click happened.
                WorkoutEditorBus.addDayClicks.subject.onNext(null)
            }
            23 -> {
                val b = target as WorkoutEditorDayItemViewHolder
                // fails early when the bus was never injected
                b.bus
                // The clicked day's item is the payload, which lets subscribers tell days apart.
                WorkoutEditorBus.dayClicks.subject.onNext(b.item)
            }
            24 -> {
                val b = target as WorkoutEditorImagesAdapter
                // Only the add action is reported; no image or position is passed.
                b.listener.onAddClicked()
            }
            25 -> {
                val b = target as WorkoutHistoryActivity
                // Opens the activity browser with a config dated now and a null second argument.
                // Compare selector 27, which also sets the explore flags.
                b.presenter.navigator.openActivityBrowser(ActivityFlowConfig.Builder().date(Timestamp.now()).build(), null)
            }
            26 -> {
                val b = target as NavigationItemView
                val builder = AnalyticsParameterBuilder()
                // The title is resolved from the item's string resource, so analytics records the
                // displayed text, and the target screen name comes from the item's analytics
                // screen. Logging happens before the listener is told about the click.
                val title = b.resources.getString(b.item.titleId)
                builder.add(AnalyticsParameterEvent.CONTENT_NAME, title)
                builder.add(AnalyticsParameterEvent.TARGET_SCREEN, b.item.analyticsScreen.screenName)
                b.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FAB_NAVIGATION_ITEM_CLICKED, builder)
                b.listener.onItemClicked(b.item)
            }
            27 -> {
                val b = target as ActivitiesExploreCard
                val cardPresenter = b.cardPresenter
                val builder = AnalyticsParameterBuilder()
                builder.add(AnalyticsParameterEvent.CONTENT_TYPE, "activity")
                cardPresenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, builder)
                val configBuilder = ActivityFlowConfig.Builder()
                configBuilder.date(Timestamp.now())
                // openedFromExplore and showAll are the only differences from the workout history
                // branch, which builds its config with just the date.
                configBuilder.openedFromExplore = true
                configBuilder.showAll = true
                val config = configBuilder.build()
                // The click is logged with content type "activity" before navigation, and
                // navigation uses the card presenter's navigator.
                cardPresenter.navigator.openActivityBrowser(config, null)
            }
            28 -> {
                val b = target as AchievementCard
                b.presenter.navigator.openAchievement(0L)
            }
            else -> {
                // Selector 29 lands here, along with any unexpected value. The item view's
                // achievement is emitted on the subject reached through the AchievementCardBus
                // type.
                val b = target as AchievementCardItemView
                b.bus
                AchievementCardBus.achievementClicks.subject.onNext(b.achievement)
            }
        }
    }
}
