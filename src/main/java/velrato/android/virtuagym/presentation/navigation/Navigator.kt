/*
 * Turns screen requests into Android intents and starts them from one injected host activity. Each
 * open method builds an intent, puts the screen's extras on it, and passes it to one of two start
 * helpers. One helper waits for a result under a request code and the other does not; both can add
 * an enter and exit animation. Some routes depend on the signed-in user: coaching features, pro
 * status, club features and a stored display density decide which screen opens. The fields are
 * injected after construction, so every method needs injection to have finished first.
 */
package velrato.android.virtuagym.presentation.navigation

import android.widget.Toast
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.coaching.domain.model.note.MemberNoteType
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.ActivityOptionsCompat
import com.google.gson.Gson
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.IConnectionDevicesNavigator
import velrato.android.common.presentation.navigation.IDiaryNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.features.achievements.presentation.view.AchievementActivity
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatch
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyx
import velrato.android.features.zallafen.domain.model.onyx.response.ZallaFenOnyxMeasurement
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.BriroToActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.IxvoRioActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.imagezoom.ImageZoomActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.ZallaFenOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.measurement.result.view.ZallaFenOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.view.ZallaFenGoSettingsActivity
import velrato.android.virtuagym.presentation.screen.zallafen.onyx.setting.view.QuariRoActivity
import velrato.android.virtuagym.presentation.screen.zallafen.pulse.setting.view.ZallaFenPulseSettingsActivity
import velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.view.ZallaFenWatchSettingsActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.webview.ScheduleWebviewActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersActivity
import velrato.android.virtuagym.presentation.screen.socialsearch.model.SocialSearchType
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.screen.youtube.YoutubeVideoActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import java.io.Serializable
import java.util.ArrayList
import javax.inject.Inject

/**
 * The constructor takes no arguments and all dependencies arrive by field injection. The class
 * serves as the progress, pro, diary, connection-devices and coach navigator at once, and each
 * override below fills one of those interfaces.
 */
class Navigator @Inject constructor() :
    IProgressNavigator,
    IProNavigator,
    IDiaryNavigator,
    IConnectionDevicesNavigator,
    ICoachNavigator {

    /**
     * Request codes come back to the host activity's result callback. Several screens share one
     * code, so a result handler keyed only on the code treats those screens alike.
     */
    companion object {
        private const val REQUEST_CODE_CREATE_POST = 9
        private const val REQUEST_CODE_STREAM_ITEM_DETAIL = 17
        private const val REQUEST_CODE_QR_CAPTURE_CHECK_IN = 5
        private const val REQUEST_CODE_SELECT_COACH_CLIENT = 14
        private const val REQUEST_CODE_FITNESS_PROGRESS_TRACKER = 21
        private const val REQUEST_CODE_WORKOUT_OVERVIEW = 22
        private const val REQUEST_REQUEST_CODE_MESSAGE_SOCIAL_SEARCH = 8
        /**
         * Unlike the private codes above, these four codes and the filter extra key are visible
         * outside the class.
         */
        const val REQUEST_CODE_EDIT_ACCOUNT_SETTINGS = 18
        const val REQUEST_CODE_TRAINING_DETAILS = 23
        const val REQUEST_CODE_SCHEDULE_EVENT_DETAIL = 24
        const val REQUEST_CODE_ACTIVITY_DETAIL = 30
        const val REQUEST_CODE_ACTIVITY_BROWSER = 31
        const val EXTRA_PRESET_SCHEDULE_FILTER = "extra_preset_filter"
    }

    /**
     * The activity that starts every screen, receives every result, shows the toasts and gets
     * finished. If any method runs before injection, the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var activity: Activity
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    /**
     * openTrainingDetails reads this before every call; a null density sends the user through
     * onboarding first.
     */
    @Inject lateinit var displayDensityInteractor : TrainingSettingsDisplayDensityInteractor
    /**
     * Video-workout screens start from this navigator's own activity, not from the field above.
     */
    @Inject lateinit var videoWorkoutNavigator: NavigatorVideoWorkout
    @Inject lateinit var clubFeatures: ClubFeatures

    fun openHomeForDate(homeScreenDate: Timestamp, forceNavigation: Boolean) {
        // This is a plain start with no result code and no transition, so the system default
        // animation plays.
        activity.startActivity(HomeActivity.createIntentForDate(activity, homeScreenDate, forceNavigation))
    }

    fun openComposePost() {
        val intent = Intent(activity, ComposePostActivity::class.java)
        // The type tells the compose screen that the post belongs to the signed-in user; the
        // result comes back under code 9.
        intent.putExtra("extra_type", ComposePostActivity.Type.OWN_USER)
        startActivityForResultWithTransition(intent, REQUEST_CODE_CREATE_POST, null)
    }

    fun openStreamItemDetail(streamItem: StreamItem) {
        // A message update opens as a MESSAGE entity and any other update opens as a
        // SOCIAL_UPDATE, both keyed by the update's id.
        val itemType = if (streamItem.socialUpdate.isMessage) StreamItem.Type.MESSAGE else StreamItem.Type.SOCIAL_UPDATE
        val streamEntityId = streamItem.socialUpdate.id
        val intent = Intent(activity, StreamItemDetailActivity::class.java)
        intent.putExtra("extra_entity_type", itemType)
        intent.putExtra("extra_entity_id", streamEntityId)

        val gson = Gson()
        // The whole stream item also travels as Gson JSON beside its type and id.
        intent.putExtra("extra_entity_json", gson.toJson(streamItem))
        startActivityForResultWithTransition(intent, REQUEST_CODE_STREAM_ITEM_DETAIL, null)
    }

    fun openAutoLoginPage(redirectPath: String, title: String) {
        // First make correct url to autologin
        val url = VelratoAppBase.getAutologinUrl(activity, redirectPath)
        // The page opens through openWebPage, so it gets the push-in-from-right animation.
        openWebPage(url, title)
    }

    fun openExternalUrlOrWebPage(url: String, title: String) {
        try {
            // Any exception the external handler throws, whatever its cause, leads to the in-app
            // page below with the same url and title.
            externalActionHandler.openUrlExternally(url)
        } catch (e: Exception) {
            // Fall back to an in-app web page
            val intent = WebPageActivity.createIntent(activity, url, title)
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    /**
     * Open the Account Information page.
     *
     * @param suffix additional path that appears below "user/%s/myservices".
     */
    @JvmOverloads
    fun openAccountInformation(suffix: String? = null) {
        // The single %s is filled below with the stored profile username_url.
        val defaultPath = "user/%s/myservices"
        var pathSuffix = ""
        // TextUtils.isEmpty treats null and "" alike, so both leave the default path unchanged.
        if (!TextUtils.isEmpty(suffix)) {
            pathSuffix = "/$suffix"
        }
        val finalPath = defaultPath + pathSuffix
        // The club id is appended after the format call, so only the path goes through format.
        // Example: suffix "orders", username_url "u42" and club 7 give
        // "user/u42/myservices/orders?user_club=7".
        val queryParams = "?user_club=${VelratoAppBase.prefs.clubId}"

        val domainPath = finalPath.format(VelratoAppBase.prefs.getString("profile.username_url")) + queryParams
        try {
            // The autologin url goes to an external handler first. If that throws, the same path
            // opens in-app through openAutoLoginPage, with a fixed English title.
            externalActionHandler.openUrlExternally(VelratoAppBase.getAutologinUrl(activity, domainPath))
        } catch (e: Exception) {
            openAutoLoginPage(domainPath, "Account Information")
        }
    }

    /**
     * A message to a club member, written on the club's web pages (logged in automatically). A null
     * member id opens the message page without a recipient.
     */
    fun openSendMessage(memberId: Long?) {
        // Example: member id 12 gives "/club/messages/compose?member_id=12".
        val path = if (memberId == null) "/club/messages/compose" else "/club/messages/compose?member_id=$memberId"
        // The path is relative, and openAutoLoginPage turns it into an autologin url.
        openAutoLoginPage(path, activity.getString(R.string.send_message_title))
    }

    fun openWebPage(url: String, title: String) {
        val intent = WebPageActivity.createIntent(activity, url, title)
        // Unlike the terms, privacy and password-reset pages below, this page gets the push-in
        // transition.
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openTermsAndConditions() {
        val url = activity.getString(R.string.terms_and_conditions_url)
        val title = activity.getString(R.string.terms_and_conditions_title)
        val intent = WebPageActivity.createIntent(activity, url, title)
        // This starts with activity.startActivity directly, so it uses the system default
        // animation.
        activity.startActivity(intent)
    }

    fun openPrivacyStatement() {
        val url = activity.getString(R.string.privacy_statement_url)
        // The bundled url goes through the same page builder that callers with their own privacy
        // url use.
        openPrivacyStatementPage(url)
    }

    fun openPrivacyStatementPage(url: String) {
        val title = activity.getString(R.string.privacy_statement)
        val intent = WebPageActivity.createIntent(activity, url, title)
        activity.startActivity(intent)
    }

    fun openPasswordReset() {
        val domain = activity.getString(R.string.default_domain)
        // The reset url string resource is formatted with the default domain resource as its
        // argument.
        val url = activity.getString(R.string.password_reset_url, domain)
        val title = activity.getString(R.string.password_reset_title)
        val intent = WebPageActivity.createIntent(activity, url, title)
        activity.startActivity(intent)
    }

    fun openSettings() {
        val intent = Intent(activity, SettingsActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openDevSettings() {
        val intent = Intent(activity, DevSettingsActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openAccountSettings() {
        val intent = Intent(activity, AccountSettingsActivity::class.java)
        // The settings screen answers under REQUEST_CODE_EDIT_ACCOUNT_SETTINGS.
        startActivityForResultWithTransition(intent, REQUEST_CODE_EDIT_ACCOUNT_SETTINGS, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    @JvmOverloads
    fun openUserProfile(userId: Int = 0) {
        val intent = Intent(activity, UserProfileActivity::class.java)
        intent.putExtra("extra_user_id", userId)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openSchedule(clubId: Long, scheduleFilterModel: ScheduleFilterModel?, startDate: Timestamp) {
        val scheduleIntent = Intent(activity, ScheduleActivity::class.java)
        scheduleIntent.putExtra("extra_club_id", clubId)
        scheduleIntent.putExtra("extra_start_date", startDate)
        // The filter is attached only when it is non-null and reports active filters. With a null
        // filter or no active filters, the screen receives no preset extra.
        if (scheduleFilterModel?.hasActiveFilters() == true) {
            scheduleIntent.putExtra(EXTRA_PRESET_SCHEDULE_FILTER, scheduleFilterModel)
        }
        // This shares REQUEST_CODE_SCHEDULE_EVENT_DETAIL with the event detail and club detail
        // screens.
        startActivityForResultWithTransition(scheduleIntent, REQUEST_CODE_SCHEDULE_EVENT_DETAIL, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openScheduleForDate(scheduleFilterModel: ScheduleFilterModel? = null, startDate: Timestamp = Timestamp.now()) {
        // The defaults give the signed-in user's club from now with no preset filter, so
        // openEventOverview needs no arguments.
        openSchedule(userDetails.clubId, scheduleFilterModel, startDate)
    }

    /** The club's class schedule from today, unfiltered (the event card's "show all"). */
    fun openEventOverview() {
        openScheduleForDate()
    }

    fun openScheduleEventDetail(eventId: String, clubId: Long) {
        val intent = ScheduleEventDetailActivity.createIntent(activity, eventId, clubId)
        // Event detail answers under the same code as the schedule itself, so the caller can
        // handle both the same way.
        startActivityForResultWithTransition(intent, REQUEST_CODE_SCHEDULE_EVENT_DETAIL, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openScheduleWebview(clubId: String?, openOnDate: Timestamp) {
        val intent = Intent(activity, ScheduleWebviewActivity::class.java)
        intent.putExtra("extra_schedule_id", null as String?)
        // The date travels as the Timestamp object itself.
        intent.putExtra("extra_schedule_open_on_date", openOnDate)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openDiary(timestamp: Timestamp?, diaryModifiedActivitiesData: DiaryModifiedActivitiesData?) {
        var openDate = timestamp
        val diaryActivityIntent = Intent(activity, DiaryActivity::class.java)
        // The modified-activities data is put even when it is null.
        diaryActivityIntent.putExtra("extra_diary_modified_data", diaryModifiedActivitiesData)
        if (openDate == null) openDate = Timestamp.now()

        // The day is sent as end-of-day millis, so any time within that day maps to the same
        // value. A null timestamp means today.
        diaryActivityIntent.putExtra("extra_start_load_date", openDate.endOfDay().getMillis())
        startActivityWithTransition(diaryActivityIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openDiaryOnDay(day: Timestamp) {
        // Passing null as the modified data means no diary changes are handed over.
        openDiary(day, null)
    }

    fun openWorkoutDetail(elraLorId: Long, scheduleDay: Timestamp) {
        Logger.log("WorkoutDetail", "Screen")
        // Both log calls run before the intent is built, on every open.
        Logger.log(scheduleDay.toDate().toString(), "Selected date")
        val intent = Intent(activity, WorkoutDetailActivity::class.java)
        intent.putExtra("extra_plan_definition_local_id", elraLorId)
        // The date is normalised to start-of-day millis, so the detail screen gets the same value
        // for any time on that day.
        intent.putExtra("extra_selected_date", scheduleDay.startOfDay().getMillis())
        // Workout detail, schedule workout and workout overview all answer under
        // REQUEST_CODE_WORKOUT_OVERVIEW.
        startActivityForResultWithTransition(intent, REQUEST_CODE_WORKOUT_OVERVIEW, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openTrainingDetails(day: Timestamp, displayState: TrainingDetailsPresenter.DisplayState, dataItem: DiaryDayItem?) {
        val intent = Intent(activity, TrainingDetailsActivity::class.java)
        intent.putExtra("extra_timestamp", day)
        intent.putExtra("extra_display_state", displayState)
        // Only SINGLE and PLAN attach a data item. For SINGLE or PLAN, a null item or an item of
        // the other type makes the unchecked `as` cast throw before anything starts.
        when (displayState) {
            TrainingDetailsPresenter.DisplayState.SINGLE -> intent.putExtra("extra_diary_single_activities_item", dataItem as DiarySingleActivitiesItem)
            TrainingDetailsPresenter.DisplayState.PLAN -> intent.putExtra("extra_diary_workout_item", dataItem as DiaryWorkoutItem)
            else -> {}
        }
        // A stored display density means the user has set one up, so the details screen opens at
        // once and its result comes back under REQUEST_CODE_TRAINING_DETAILS.
        if (displayDensityInteractor.getDisplayDensity() != null) {
            startActivityForResultWithTransition(intent, REQUEST_CODE_TRAINING_DETAILS, ActivityTransition.PUSH_IN_FROM_RIGHT)
            return
        }

        // Without a density, the onboarding screen opens instead, carrying the finished details
        // intent in "extra_forward_intent". This path is started without a request code.
        val onboardingIntent = Intent(activity, TrainingDetailsOnboardingActivity::class.java)
        onboardingIntent.putExtra("extra_forward_intent", intent)
        startActivityWithTransition(onboardingIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** A permission the user refused: says why the action can't go on. */
    fun showPermissionDeniedMessage(message: String?) {
        // A null message falls back to the generic permission-denied string resource.
        Toast.makeText(activity, message ?: activity.getString(R.string.permission_denied_message), Toast.LENGTH_LONG).show()
    }

    fun openExploreScreen() {
        startActivityWithTransition(Intent(activity, ExploreSearchActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** As [openWorkoutDetail], with a message the detail screen shows on opening. */
    fun openWorkoutDetailWithMessage(elraLorId: Long, scheduleDay: Timestamp, message: Int) {
        // The extras match openWorkoutDetail, plus the opening message. This path does not write
        // the two log entries.
        val intent = Intent(activity, WorkoutDetailActivity::class.java)
        intent.putExtra("extra_plan_definition_local_id", elraLorId)
        intent.putExtra("extra_selected_date", scheduleDay.startOfDay().getMillis())
        intent.putExtra("extra_opening_message", message)
        startActivityForResultWithTransition(intent, REQUEST_CODE_WORKOUT_OVERVIEW, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** Plans the workout on chosen weekdays from [startDay] on, for each of [userWeights]. */
    fun openScheduleWorkout(elraLorId: Long, startDay: Timestamp, userWeights: List<UserWeight>) {
        val intent = Intent(activity, ScheduleWorkoutActivity::class.java)
        intent.putExtra("extra_plan_definition_local_id", elraLorId)
        // The start day is normalised to start-of-day millis, as for workout detail.
        intent.putExtra("extra_workout_start_date", startDay.startOfDay().getMillis())
        // The list is copied into an ArrayList so that it goes in as one Serializable extra. Each
        // UserWeight must then be serializable at runtime, or writing the intent fails.
        intent.putExtra("extra_workout_user_weights", ArrayList(userWeights))
        startActivityForResultWithTransition(intent, REQUEST_CODE_WORKOUT_OVERVIEW, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /** The activity asked for no longer exists: the user is told and the screen closes. */
    fun activityNotFound() {
        // The toast uses the activity as its context and is shown before finish, so it stays
        // visible after the screen closes.
        Toast.makeText(activity, R.string.activity_not_found_message, Toast.LENGTH_LONG).show()
        activity.finish()
    }

    /** Opens the note editor: a new general note, or [item] to edit. */
    fun startEditNoteActivity(item: NoteOverViewNoteItem? = null) {
        val intent = Intent(activity, ComposeNoteActivity::class.java).apply {
            // With no item, the editor gets a GENERAL note type and a null local note id, which
            // means a new note.
            putExtra("extra_type", item?.type ?: MemberNoteType.GENERAL)
            putExtra("extra_local_note_id", item?.localNoteId)
        }
        // The editor starts without a request code or transition, so nothing is returned from it
        // here.
        activity.startActivity(intent)
    }

    fun openCoachingOrCmaAccess(loggedMessage: String?, useGoogleSmartLock: Boolean) {
        // The developer flag that forces the CMA access screen is reset to false before every
        // access screen opens.
        VelratoAppBase.prefs.putBoolean("dev.force_cma_access_screen", false)
        val intent: Intent
        // Users with coaching features get the coaching access screen, which also receives the
        // smart-lock choice. All other users get the CMA access screen with only the logged
        // message.
        if (userDetails.hasCoachingFeatures()) {
            intent = Intent(activity, CoachingAccessActivity::class.java)
            intent.putExtra("extra_logged_message", loggedMessage)
            intent.putExtra("extra_use_google_smart_lock", useGoogleSmartLock)
        } else {
            intent = Intent(activity, CmaAccessActivity::class.java)
            intent.putExtra("extra_logged_message", loggedMessage)
        }
        // The flags are assigned rather than added, so they replace any flags already set on the
        // intent. FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
        // so both are set here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }

    fun openHome() {
        val homeIntent: Intent

        // Coaching users land on IxvoRioActivity and everyone else on HomeActivity.
        if (userDetails.hasCoachingFeatures()) {
            homeIntent = Intent(activity, IxvoRioActivity::class.java)
        } else {
            homeIntent = HomeActivity.createIntent(activity, false)
        }

        // CLEAR_TOP makes an existing instance of the home screen come to the front, with the
        // screens above it removed. These flags are added, so flags the intent already has are
        // kept.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        activity.startActivity(homeIntent)
    }


    fun openImageZoom(imageId: String) {
        val intent = Intent(activity, ImageZoomActivity::class.java)
        intent.putExtra("extra_image_id", imageId)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openGroupOverview() {
        val intent = Intent(activity, GroupOverviewActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openGroupDetail(groupId: Int) {
        val intent = Intent(activity, GroupDetailActivity::class.java)
        intent.putExtra("extra_group_id", groupId)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openCoachMembership() {
        val intent = CoachMembershipActivity.constructIntent(activity)
        // This helper passes a null transition, so the system default animation plays.
        startActivityWithIntent(intent)
    }

    fun openProIntake() {
        val intent = Intent(activity, ProIntakeActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from intake
        // cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    override fun openProFeatures(resId: Int?) {
        // Pro users go to BecomeProPlatformActivity and resId is not used. Non-pro users see the
        // pro features screen with resId as its message, and it fades in.
        if (userDetails.isPro()) {
            val intent = Intent(activity, BecomeProPlatformActivity::class.java)
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else {
            val proFeaturesIntent = Intent(activity, ProFeaturesActivity::class.java)
            proFeaturesIntent.putExtra("pro_message", resId)
            activity.startActivity(proFeaturesIntent)
            // The override must follow startActivity to change that start's animation.
            activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        }
    }

    override fun openProgressOverview() {
        val intent = Intent(activity, ProgressOverviewActivity::class.java)
        // The overview opens on its default section, not on body composition.
        intent.putExtra("extra_show_body_composition_on_start", false)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    override fun openFitnessProgressTracker(metricType: String) {
        val intent = Intent(activity, FitnessProgressTrackerDetailActivity::class.java)
        intent.putExtra("extra_metric_type", metricType)
        // Results come back under REQUEST_CODE_FITNESS_PROGRESS_TRACKER.
        startActivityForResultWithTransition(
            intent,
            REQUEST_CODE_FITNESS_PROGRESS_TRACKER,
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    override fun openConnectionOverview() {
        val intent = Intent(activity, ConnectionOverviewActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    override fun openSelectCoachClient() {
        val intent = Intent(activity, SelectCoachClientActivity::class.java)
        // No transition is passed; the chosen client comes back under
        // REQUEST_CODE_SELECT_COACH_CLIENT.
        startActivityForResultWithTransition(intent, REQUEST_CODE_SELECT_COACH_CLIENT, null)
    }

    override fun openBriroTo(clearTask: Boolean, showClientInvitationDialog: Boolean) {
        val intent = Intent(activity, BriroToActivity::class.java)
        intent.putExtra("show_client_invitation_dialog", showClientInvitationDialog)
        // With clearTask, the flags are replaced by CLEAR_TOP alone and no transition is applied.
        // An existing client screen comes to the front, with the screens above it removed.
        if (clearTask) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        } else {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    fun openStreamMessageDetail(streamEntityId: Int) {
        // Only the type and id travel here, with no JSON copy of the item and no result, unlike
        // openStreamItemDetail.
        val itemType = StreamItem.Type.MESSAGE

        val intent = Intent(activity, StreamItemDetailActivity::class.java)
        intent.putExtra("extra_entity_type", itemType)
        intent.putExtra("extra_entity_id", streamEntityId)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openSearchUsers(returnUserAsResult: Boolean) {
        val intent = Intent(activity, SearchUsersActivity::class.java)
        intent.putExtra("extra_return_user_as_result", returnUserAsResult)
        // A result is requested only when the picked user must come back. User search and social
        // search share that code, so a result from either arrives the same way.
        if (returnUserAsResult) {
            startActivityForResultWithTransition(
                    intent,
                REQUEST_REQUEST_CODE_MESSAGE_SOCIAL_SEARCH,
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    fun openSocialSearch(showOnlyGroupsAllowedToPost: Boolean, isStartedForResult: Boolean) {
        val intent = Intent(activity, SocialSearchActivity::class.java)
        // The screen always opens on the GROUP tab.
        intent.putExtra("extra_selected_tab", SocialSearchType.GROUP)
        intent.putExtra("extra_is_started_for_result", isStartedForResult)
        intent.putExtra("extra_show_only_groups_allowed_to_post", showOnlyGroupsAllowedToPost)
        // The same flag is sent to the screen and also decides whether a result is awaited, so the
        // two stay in step.
        if (isStartedForResult) {
            startActivityForResultWithTransition(
                intent,
                REQUEST_REQUEST_CODE_MESSAGE_SOCIAL_SEARCH,
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    fun openQrCapture(startDate: Timestamp) {
        val intent = Intent(activity, QrCaptureActivity::class.java)
        intent.putExtra("extra_timestamp", startDate)
        // The scan result comes back under REQUEST_CODE_QR_CAPTURE_CHECK_IN, with no transition.
        startActivityForResultWithTransition(intent, REQUEST_CODE_QR_CAPTURE_CHECK_IN, null)
    }

    fun openCheckInBarcodeCreate() {
        val intent = Intent(activity, CheckInCheckInBarcodeCreateActivity::class.java)
        // Request code 4 is written here as a literal, not as a named constant.
        startActivityForResultWithTransition(
            intent,
            4,
            null
        )
    }

    fun openTrainingSettings() {
        val intent = Intent(activity, TrainingSettingsActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openChallengeDetail(challenge: Challenge) {
        val intent = Intent(activity, ChallengeDetailActivity::class.java)
        // The id is sent beside the full Challenge object.
        intent.putExtra("extra_challenge_id", challenge.id)
        intent.putExtra("extra_challenge", challenge)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openChallengeOverview(prefilledQuery: String?) {
        val challengesIntent = Intent(activity, ChallengeOverviewActivity::class.java)
        challengesIntent.putExtra("extra_prefilled_query", prefilledQuery)

        startActivityWithTransition(challengesIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openActivityDetail(activityDefintionId: Long, activityFlowConfig: ActivityFlowConfig) {
        // Passing activity id 0 means openActivityDetail opens without the push-in transition.
        openActivityDetail(0, activityDefintionId, activityFlowConfig)
    }

    fun openActivityBrowser(flowConfig: ActivityFlowConfig, searchQuery: String?) {
        Logger.log("ActivityBrowser", "Screen")
        // The builder turns these settings into the browser intent. The browser opens as a sheet
        // with filters, and the user can choose a single activity.
        val builder = ActivityBrowserIntentBuilder(activity, flowConfig)
        builder.allowChoosingSingleActivity = true
        builder.showAsSheet = true
        builder.showFilters = true
        builder.searchQuery = searchQuery

        // No transition is passed; the selection comes back under REQUEST_CODE_ACTIVITY_BROWSER.
        startActivityForResultWithTransition(builder.build(), REQUEST_CODE_ACTIVITY_BROWSER, null)
    }

    fun openWorkoutOverview(startDay: Timestamp, searchQuery: String?) {
        val workoutOverviewIntent = Intent(activity, WorkoutOverviewActivity::class.java)
        // Unlike workout detail, the start day is sent as its raw millis, not normalised to start
        // of day.
        workoutOverviewIntent.putExtra("extra_selected_date", startDay.getMillis())
        workoutOverviewIntent.putExtra("extra_prefilled_query", searchQuery)
        startActivityForResultWithTransition(
            workoutOverviewIntent,
            REQUEST_CODE_WORKOUT_OVERVIEW,
            ActivityTransition.PUSH_IN_FROM_RIGHT
        )
    }

    fun openWorkoutHistory() {
        val intent = Intent(activity, WorkoutHistoryActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openActivityInstructions(activityDefinition: ActivityDefinition) {
        val intent = Intent(activity, ActivityInstructionsActivity::class.java)
        // The whole definition object is the only extra.
        intent.putExtra("extra_activity_definition", activityDefinition)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openProfessionalProfileEditor(welriNex: WelriNex?) {
        val editorIntent = Intent(activity, ProfessionalProfileEditorActivity::class.java)
        // The profile travels as Gson JSON and is left out when null. The result comes back under
        // the literal code 12, with no transition.
        if (welriNex != null) {
            val gson = Gson()
            editorIntent.putExtra("extra_coach_profile", gson.toJson(welriNex).toString())
        }
        activity.startActivityForResult(editorIntent, 12)
    }

    fun openCoachDetail(welriNex: WelriNex, reloadWelriNex: Boolean, compat: ActivityOptionsCompat?, assignedCoachesIds: ArrayList<Long>) {
        val intent = Intent(activity, CoachDetailActivity::class.java).apply {
            putExtra("extra_coach_id", welriNex.id)
            putExtra("extra_coach_profile", welriNex)
            putExtra("extra_reload_coach_profile", reloadWelriNex)
            putExtra("extra_connected_coach_ids", assignedCoachesIds)
        }
        // With options given, the activity starts with that bundle and the pending transition is
        // set to (0, 0), leaving the animation to the options. Without options, the push-in
        // transition is used.
        compat?.let {
            activity.startActivity(intent, compat.toBundle())
            activity.overridePendingTransition(0, 0)
        } ?: run {
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }

    fun startActivityForResultWithTransition(intent: Intent, requestCode: Int, transition: ActivityTransition?) {
        // The animation override must come after the start call so that it applies to this start.
        // A null transition leaves the system default animation.
        activity.startActivityForResult(intent, requestCode)
        if (transition != null) activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }

    /**
     * This is just a convenience method without result and transition, actual implementation is based on [Activity.startActivity].
     */
    fun startActivityWithIntent(intent: Intent) {
        startActivityWithTransition(intent, null)
    }

    fun startActivityWithTransition(intent: Intent, transition: ActivityTransition?) {
        // Same order as the result variant: start first, then the optional override.
        activity.startActivity(intent)
        if (transition != null) activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }

    fun openZallaFenShop(shopUrl: String) {
        var zallaFenShopUrl = shopUrl
        try {
            // The affiliate query is appended only when the club feature is on. The part after the
            // first "?" of the stored link is added with "&" or "?", depending on whether the shop
            // url already has a query. Example: "shop/p" with a stored link "a?ref=5" gives
            // "shop/p?ref=5", and "shop/p?x=1" gives "shop/p?x=1&ref=5".
            if (clubFeatures.hasZallaFenAffiliateClubShopLink()) {
                val prefValue = VelratoAppBase.prefs.getString("primary_club.neo_health_affiliate_club_shop_link", "")
                val urlSplit = prefValue.split("?")
                // A stored link with no "?" (including the "" default) leaves only one piece, so
                // this index throws. The catch below then logs the error and the browser never
                // opens.
                val queryParameters = urlSplit[1]
                zallaFenShopUrl = if (zallaFenShopUrl.contains("?")) {
                    zallaFenShopUrl + "&" + queryParameters
                } else {
                    zallaFenShopUrl + "?" + queryParameters
                }
            }
            // Any exception from opening the browser is logged the same way and is not rethrown.
            externalActionHandler.openUrlInBrowser(zallaFenShopUrl)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /** The scale's measure screen, which starts a measurement with the stored scale settings. */
    fun navigateToZallaFenOnyxMeasurement() {
        val intent = Intent(activity, ZallaFenOnyxMeasureActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openZallaFenOnyxMeasurement(measurementResponse: ZallaFenOnyxMeasurement) {
        val intent = Intent(activity, ZallaFenOnyxMeasurementActivity::class.java).apply {
            // The measurement reaches the result screen as Gson JSON.
            putExtra("extra_measurement", Gson().toJson(measurementResponse))
        }
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    /**
     * Replaces the heart-rate measure screen with the result screen for a finished measurement.
     * The draft (what HeartRateMeasurementDraftDataFactory.create returns) travels as JSON in
     * "extra_draft_data"; the measure screen is finished, since its device is disconnected.
     */
    /** Live heart-rate measuring for the activity with the band or sensor of [deviceModel]. */
    fun openHeartRateMeasure(activityLocalId: Long, deviceModel: ZallaFenDevice.Model) {
        val intent = Intent(activity, HeartRateMeasureActivity::class.java)
        intent.putExtra(HeartRateMeasureActivity.EXTRA_ACTIVITY_LOCAL_ID, activityLocalId)
        // The device model is sent as its name string under the screen's own extra keys.
        intent.putExtra(HeartRateMeasureActivity.EXTRA_DEVICE_MODEL, deviceModel.name)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun startHeartRateMeasurementActivity(draftData: Any) {
        val intent = Intent(activity, HeartRateMeasurementActivity::class.java)
        // Gson serialises the runtime object of the Any value.
        intent.putExtra("extra_draft_data", Gson().toJson(draftData))
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        // The measure screen finishes right after the result screen starts, so back does not
        // return to it.
        activity.finish()
    }

    fun openQuariRo() {
        val intent = Intent(activity, QuariRoActivity::class.java)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openZallaFenDeviceSettings(zallaFenDevice: ZallaFenDevice) {
        // Each device type opens its own settings screen, and the Onyx type goes through
        // openQuariRo. If ZallaFenDevice has any other subtype, this when matches no branch and
        // nothing opens.
        when (zallaFenDevice) {
            is ZallaFenGo -> {
                val intent = Intent(activity, ZallaFenGoSettingsActivity::class.java)
                startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            is ZallaFenWatch -> {
                val intent = Intent(activity, ZallaFenWatchSettingsActivity::class.java)
                startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            is ZallaFenPulse -> {
                val intent = Intent(activity, ZallaFenPulseSettingsActivity::class.java)
                startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            is ZallaFenOnyx -> {
                openQuariRo()
            }
        }
    }

    fun openAchievement(achievementId: Long) {
        val intent = Intent(activity, AchievementActivity::class.java)
        intent.putExtra("extra_achievement_id", achievementId)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openVideoWorkoutOverview(flowData: VideoWorkoutOverviewActivity.Config) {
        // The overview intent is built from the video navigator's activity and started by that
        // navigator, so this class's activity takes no part.
        val videoWorkoutActivity = videoWorkoutNavigator.activity
        val intent = Intent(videoWorkoutActivity, VideoWorkoutOverviewActivity::class.java)
        intent.putExtra("extra_flow_data", flowData)
        videoWorkoutNavigator.startActivity(intent)
    }

    fun openVideoWorkoutDetail(flowData: VideoWorkoutDetailActivity.Config) {
        // Detail opening is handed entirely to the video navigator.
        videoWorkoutNavigator.openVideoWorkoutDetail(flowData)
    }

    fun openActivityDetail(activityId: Long, activityDefinitionId: Long, flowData: ActivityFlowConfig) {
        // Results come back under REQUEST_CODE_ACTIVITY_DETAIL. Example: activity id 5 pushes in
        // from the right, while 0 (as passed by the two-argument overload) uses the default
        // animation.
        startActivityForResultWithTransition(
            ActivityDetailActivity.createIntent(activity, activityId, activityDefinitionId, flowData),
            REQUEST_CODE_ACTIVITY_DETAIL,
            // Start animation only if we want to open a special activity id-
            if (activityId > 0) ActivityTransition.PUSH_IN_FROM_RIGHT else null
        )
    }

    fun openYoutubeVideo(youtubeId: String) {
        val intent = Intent(activity, YoutubeVideoActivity::class.java)
        intent.putExtra("extra_video_id", youtubeId)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun finishActivity() {
        activity.finish()
    }

    fun finishActivityWithoutAnimation() {
        finishActivity()
        // The override comes after finish so that the closing animation is suppressed.
        activity.overridePendingTransition(0, 0)
    }

    fun openAddClient(contactDetails: ContactRetriever.ContactDetails?) {
        val intent = Intent(activity, AddClientActivity::class.java)
        // Contact details are attached only when present.
        contactDetails?.let {
            intent.putExtra("extra_contact_details", contactDetails)
        }
        activity.startActivity(intent)
    }

    fun openWorkoutEditor(
        elraLorId: Long,
        startDay: Timestamp,
        minDuration: Difficulty? = null,
        goal: Goal? = null,
        isNewWorkout: Boolean = false,
        openingMessage: Int = 0
    ) {
        // The id, start-of-day millis, difficulty and goal travel together as one
        // construction-parameters extra. The null defaults for difficulty and goal go into that
        // object as they are.
        val workoutEditorIntent = Intent(activity, WorkoutEditorActivity::class.java).apply {
            putExtra(
                "extra_construction_parameters",
                WorkoutEditorConstructionParameters(
                    elraLorId,
                    startDay.startOfDay().getMillis(),
                    minDuration,
                    goal
                )
            )
            putExtra("extra_is_new_workout", isNewWorkout)
            putExtra("extra_opening_message", openingMessage)
        }
        // The editor answers under the literal request code 16, with no transition.
        startActivityForResultWithTransition(
            workoutEditorIntent,
            16,
            null
        )
    }

    fun openClubSwitcher() {
        val intent = Intent(activity, ClubSwitcherActivity::class.java)

        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openClubDetailForItem(item: ClubDetailItem) {
        val intent = Intent(activity, ClubDetailActivity::class.java).apply {
            // The whole club item goes under the "extra_club_id" key, together with a flag saying
            // the switcher opened it.
            putExtra("extra_club_id", item)
            putExtra("extra_is_from_club_switcher", true)
        }
        // Both club detail variants reuse REQUEST_CODE_SCHEDULE_EVENT_DETAIL.
        startActivityForResultWithTransition(intent, REQUEST_CODE_SCHEDULE_EVENT_DETAIL, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun openNewClubDetail() {
        val intent = Intent(activity, ClubDetailActivity::class.java).apply {
            // The cast to Serializable? picks the putExtra overload for the null value. A null
            // club and a false switcher flag describe a new club.
            putExtra("extra_club_id", null as Serializable?)
            putExtra("extra_is_from_club_switcher", false)
        }
        startActivityForResultWithTransition(intent, REQUEST_CODE_SCHEDULE_EVENT_DETAIL, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    @JvmOverloads
    fun openPrideRel(serviceIds: ArrayList<String>) {
        val intent = Intent(activity, PrideRelActivity::class.java)
        // The service ids go in as one ArrayList extra.
        intent.putExtra("extra_services", serviceIds)
        startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }
}
