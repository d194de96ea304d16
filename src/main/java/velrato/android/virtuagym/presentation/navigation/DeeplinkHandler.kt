/*
 * Routes app deeplinks and web URLs to screens, browser tabs or external apps. handleDeepLink
 * sends any http or https link straight to handleUrl. For other links it requires a logged-in
 * user, then matches the URI path against a chain of "/fitness/..." prefixes and calls the
 * injected Navigator or ExternalActionHandler for the first match. handleUrl sorts web links by
 * host into auto-login pages, group screens, an external web page, the browser, a custom tab or
 * the in-app web view. All collaborators are field-injected, so injection must run before either
 * handler is called.
 */
package velrato.android.virtuagym.presentation.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.presentation.screen.qrcodegenerator.view.QrCodeGeneratorActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import rx.functions.Action1

/**
 * The class and both handlers are open, so a subclass can replace the routing; the constructor is
 * empty and every dependency arrives through the lateinit fields below.
 */
open class DeeplinkHandler @Inject constructor() {

    /**
     * Each lateinit field throws UninitializedPropertyAccessException if read before the injector
     * fills it; navigator also supplies the current activity used below to build intents.
     */
    @Inject lateinit var navigator: Navigator

    @Inject lateinit var foodAppNavigator: FoodAppNavigator

    @Inject lateinit var externalActionHandler: ExternalActionHandler

    @Inject lateinit var context: Context

    @Inject lateinit var deeplinkBus: DeeplinkBus

    @Inject lateinit var clubFeatures: ClubFeatures

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var clubRepository: ClubRepository

    /**
     * Builds the overview config with the current time and a flag that is true only for
     * CLUB_VIDEO, so "/fitness/video-workouts" passes true and "/fitness/fitness-on-demand" passes
     * false.
     */
    fun openVideoWorkout(type: VideoWorkoutContentType) {
        val config = VideoWorkoutOverviewActivity.Config(
                type,
                null,
                Timestamp.now,
                type == VideoWorkoutContentType.CLUB_VIDEO,
                false
        )
        navigator.openVideoWorkoutOverview(config)
    }

    /**
     * Dispatch uses startsWith on the path, so longer prefixes must be tested before shorter ones
     * that share them. That is why "/fitness/app/appaudio/virtual_cycling" comes before
     * "/fitness/app/appaudio", which comes before "/fitness/app", and "/fitness/calendar/month"
     * comes before "/fitness/calendar". Every "/fitness/club/..." subpath also comes before the
     * bare "/fitness/club" branch. A path that matches no branch does nothing.
     */
    open fun handleDeepLink(uri: Uri) {
        Logger.debug("handleDeepLink: $uri", null)
        val path = uri.path

        // Web links are handled before the login check, so handleUrl applies its own login rule,
        // and only in its first host branch.
        if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
            handleUrl(uri.toString(), null)
            return
        }

        // Logged-out users get the login prompt for every non-web deeplink, whatever the path.
        if (!userDetails.isLoggedIn) {
            navigator.openCoachingOrCmaAccess(context.getString(R.string.login_required_message), true)
            return
        }

        if (path == null || !path.startsWith("/fitness")) {
            // Doesn't appear to be a properly formed deeplink
            return
        }

        if (path.startsWith("/fitness/progresstracker")) {
            // /fitness/progresstracker/{tracker-id}
            val lastPathSegment = uri.lastPathSegment
            // For "/fitness/progresstracker" the last segment is "progresstracker" itself, which
            // means no tracker id was given, so the overview opens instead.
            if ("progresstracker" != lastPathSegment) {
                navigator.openFitnessProgressTracker(lastPathSegment)
            } else {
                navigator.openProgressOverview()
            }
        } else if (path.startsWith("/fitness/workout")) {
            // /fitness/workout/{plan-definition-id}
            val lastPathSegment = uri.lastPathSegment
            // A non-numeric last segment, including the bare "workout", makes toLong throw
            // NumberFormatException, which falls back to the workout overview.
            try {
                val repository = ElraLorRepository()
                Injector.getApplicationComponent().injectElraLorRepository(repository)
                // The lookup is asynchronous. If the record or its localId is null, nothing opens,
                // and errors are only logged by OnErrorLogException.
                repository.findById(lastPathSegment!!.toLong()).subscribe(
                        Action1 { elraLor -> elraLor?.localId?.let { navigator.openWorkoutDetail(it, Timestamp.now) } },
                        OnErrorLogException()
                )
            } catch (e: NumberFormatException) {
                navigator.openWorkoutOverview(Timestamp.now, null)
            }

        } else if (path.startsWith("/fitness/writepost")) {
            // /fitness/writepost
            navigator.openComposePost()
        } else if (path.startsWith("/fitness/group")) {
            // /fitness/group/{group-id}
            val lastPathSegment = uri.lastPathSegment
            // "/fitness/group" alone ends in "group", which fails parseInt and opens the group
            // overview; "/fitness/group/15" opens group 15.
            try {
                navigator.openGroupDetail(Integer.parseInt(lastPathSegment!!))
            } catch (e: NumberFormatException) {
                navigator.openGroupOverview()
            }
        } else if (path.startsWith("/fitness/challenge")) {
            // /fitness/challenge/{challenge-id}
            val lastPathSegment = uri.lastPathSegment
            try {
                // The id is parsed as an Int but stored in the intent as a Long extra. Ids beyond
                // Int range make parseInt throw, which leads to the challenge overview.
                val challengeId = Integer.parseInt(lastPathSegment!!)
                val intent = Intent(navigator.activity, ChallengeDetailActivity::class.java)
                intent.putExtra("extra_challenge_id", challengeId.toLong())
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            } catch (e: NumberFormatException) {
                navigator.openChallengeOverview(null)
            }

        } else if (path.startsWith("/fitness/user")) {
            // /fitness/user/{user-id}
            if (!clubFeatures.isNonFitness) {
                // This branch is skipped entirely for non-fitness clubs. A non-numeric segment,
                // such as the bare "user", opens the active user's own profile.
                try {
                    val lastPathSegment = uri.lastPathSegment
                    navigator.openUserProfile(Integer.parseInt(lastPathSegment!!))
                } catch (e: NumberFormatException) {
                    navigator.openUserProfile(navigator.userDetails.activeUserId)
                }
            }
        } else if (path.startsWith("/fitness/becomepro")) {
            // /fitness/becomepro/
            navigator.openProFeatures(null)
        } else if (path.startsWith("/fitness/activity/today")) {
            // /fitness/activity/today
            navigator.openHomeForDate(Timestamp.now, false)
        } else if (path.startsWith("/fitness/activity/search")) {
            // /fitness/activity/search
            val query = uri.getQueryParameter("q")

            // The activity browser starts with the current time and with the time log set to open
            // after a choice; q is null when the link has no such parameter.
            val activityConfiguration = ActivityFlowConfig.Builder()
                    .setTimestampForChosenActivity(Timestamp.now)
                    .shouldOpenTimelogAfter(true)
                    .build()

            navigator.openActivityBrowser(activityConfiguration, query)
        } else if (path.startsWith("/fitness/activity/date")) {
            // /fitness/activity/date/{yyyy-MM-dd}
            val lastPathSegment = uri.lastPathSegment
            // Parsing uses a fixed English locale so the pattern does not depend on the device
            // language. A segment that fails to parse is logged, and date keeps its initial value,
            // the current time.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            var date = Date()
            try {
                date = format.parse(lastPathSegment)
            } catch (e: ParseException) {
                Logger.logException(e)
            }

            // Both the parsed date and the fallback date reach the home screen as milliseconds.
            val timestamp = Timestamp.fromMillis(date.time)
            navigator.openHomeForDate(timestamp, false)

        } else if (path.startsWith("/fitness/club/finder")) {
            // /fitness/club/finder
            val featureKey = "feature.enable_club_picker"
            // The picker flag is read from prefs under featureKey, with the resource boolean as
            // the default when the key was never stored; when the flag is false, the deeplink does
            // nothing.
            val isPrideRelDefault = context.resources.getBoolean(R.bool.feature_enable_club_finder_default)
            val isClubPickerEnabled = VelratoAppBase.prefs.getBoolean(featureKey, isPrideRelDefault)
            if (isClubPickerEnabled) {
                // contains matches "service" anywhere in the path, not only as a whole segment.
                if (path.contains("service")) {
                    // /fitness/club/finder/service
                    val services = uri.lastPathSegment
                    // The last segment is split on commas with optional surrounding whitespace,
                    // and dropLastWhile removes trailing empty entries, so "yoga , spin," becomes
                    // ["yoga", "spin"].
                    val servicesList = ArrayList(services!!.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() })
                    navigator.openPrideRel(servicesList)
                } else {
                    // /fitness/club/finder
                    navigator.openPrideRel(ArrayList())
                }

            }
        } else if (path.startsWith("/fitness/club/openinghours")) {
            navigator.openNewClubDetail()
        } else if (path.startsWith("/fitness/club/portalgroup")) {
            // Looks up the user's club asynchronously and opens its portal group; errors are only
            // logged.
            clubRepository
                .findById(userDetails.clubId)
                .subscribe(Action1<Any> {
                    var portalGroupId = (it as Club).portalGroupId
                    if (portalGroupId == 0) { // fall back to the primary club's portal group
                        // The prefs lookup also yields 0 when no primary-club value was stored,
                        // and that 0 is passed on to openGroupDetail unchanged.
                        portalGroupId = VelratoAppBase.prefs.getInt("primary_club.portal_group_id", 0)
                    }
                    navigator.openGroupDetail(portalGroupId)
                }, OnErrorLogException());
        } else if (path.startsWith("/fitness/club/schedule")) {
            // /fitness/club/schedule/{id}, or
            // /fitness/club/schedule/schedule?{filters}
            val lastPathSegment = uri.lastPathSegment
            // A numeric last segment becomes the only selected id, so "/fitness/club/schedule/31"
            // selects 31. A non-numeric segment is logged with the club id, and the schedule still
            // opens with the filter built from null.
            if ("schedule" != lastPathSegment) {
                val filterModel = ScheduleFilterModel(null)
                try {
                    filterModel.setSelectedIds(listOf(lastPathSegment!!.toLong()))
                } catch (e: Throwable) {
                    Logger.error("Can't parse deeplink in club : ${VelratoAppBase.prefs.clubId} : $uri")
                }
                navigator.openScheduleForDate(filterModel, Timestamp.now)
            } else {
                // Default "/fitness/club/schedule/schedule" special lastPathSegment
                val filterModel = ScheduleFilterModel(uri.query)
                navigator.openScheduleForDate(filterModel, Timestamp.now)
            }
        } else if (path.startsWith("/fitness/club/appointment_schedule")) {
            // /fitness/club/appointment_schedule
            val clubId = navigator.userDetails.clubId
            // The auto-login URL carries the user's club id as pref_club, and the page opens in
            // WebPageActivity with the share button hidden and the close button shown.
            val url = VelratoAppBase.getAutologinUrl(navigator.activity, "/web-view/schedule?pref_club=$clubId")
            val title = navigator.activity.getString(R.string.appointment_schedule)
            navigator.startActivityWithTransition(
                    WebPageActivity.createIntent(
                            navigator.activity,
                            url,
                            title,
                            showShareButton = false,
                            showCloseButton = true
                    ),
                    ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else if (path.startsWith("/fitness/club/barcode")) {
            // /fitness/club/barcode
            val intent = Intent(navigator.activity, CheckInBarcodesActivity::class.java)
            navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        } else if (path.startsWith("/fitness/club/qrcheckin")) {
            // /fitness/club/qrcheckin/
            val useClubMemberId = path.contains("club_member_id")
            // 100 is the default QR code size
            var qrCodeSize = when {
                // The size comes from the "size" query parameter. A missing, empty or non-numeric
                // value gives 100, so "?size=250" yields 250 and "?size=big" yields 100.
                uri.getQueryParameter("size") == null -> 100
                uri.getQueryParameter("size")!!.isEmpty() -> 100
                else -> try {
                    uri.getQueryParameter("size")!!.toInt()
                } catch (e: NumberFormatException) {
                    100
                }
            }
            val intent = Intent(navigator.activity, QrCodeGeneratorActivity::class.java)
            intent.putExtra("use_club_member_id", useClubMemberId)
            intent.putExtra("qr_code_size", qrCodeSize)
            // This screen starts through the activity directly, without the push transition used
            // by the other screens.
            navigator.activity.startActivity(intent)
        } else if (path.startsWith("/fitness/club")) {
            // /fitness/club/{club-id}/schedule/{schedule-event-id}
            val lastPathSegment = uri.lastPathSegment
            // Reached only when no longer "/fitness/club/..." prefix matched. A path ending in
            // "club" opens club detail, a path containing "schedule" opens a schedule event, and
            // any other path does nothing.
            if (lastPathSegment == "club") {
                navigator.openNewClubDetail()
            } else if (path.contains("schedule")) {
                // Starts from the user's club id and overwrites it with the numeric segment after
                // "club". For "/fitness/club/42/schedule/777", the segments are fitness, club, 42,
                // schedule, 777, so clubId becomes 42 and event "777" opens. A non-numeric segment
                // leaves the user's club id in place.
                var clubId = userDetails.clubId
                var isClubSegment = false
                // the segment following "club" holds the club id
                uri.pathSegments.forEach { segment ->
                    if (isClubSegment) {
                        try {
                            clubId = java.lang.Long.parseLong(segment)
                        } catch (ignored: NumberFormatException) {
                        }
                    }
                    // The flag is reset on every segment, so only the segment directly after
                    // "club" is parsed.
                    isClubSegment = segment == "club"
                }
                navigator.openScheduleEventDetail(lastPathSegment, clubId)
            }
        } else if (path.startsWith("/fitness/app/food")) {
            // /fitness/app/food
            foodAppNavigator.launchFoodAppPrompt()
        } else if (path.startsWith("/fitness/app/appaudio/virtual_cycling")) {
            // /fitness/app/appaudio/virtual_cycling
            DeeplinkBus.virtualCyclingEvent.subject.onNext(null)
        } else if (path.startsWith("/fitness/app/appaudio")) {
            // /fitness/app/appaudio
            externalActionHandler.openApp("com.myeentertainment.appaudio")
        } else if (path.startsWith("/fitness/app")) {
            // /fitness/app/app-specific-id
            val lastPathSegment = uri.lastPathSegment
            // The last segment is passed unchanged to openApp as the app to launch.
            externalActionHandler.openApp(lastPathSegment)
        } else if (path.startsWith("/fitness/calendar/month")) {
            navigator.openHomeForDate(Timestamp.now, true)
        } else if (path.startsWith("/fitness/calendar")) {
            navigator.openHomeForDate(Timestamp.now, false)
        } else if (path.startsWith("/fitness/myservices")) {
            val lastPathSegment = uri.lastPathSegment
            // The bare "/fitness/myservices" ends in "myservices", which means no service was
            // named, so null is passed.
            if ("myservices" != lastPathSegment) {
                navigator.openAccountInformation(lastPathSegment)
            } else {
                navigator.openAccountInformation(null)
            }
        } else if (path.startsWith("/fitness/mydevices")) {
            // /fitness/mydevices
            navigator.openConnectionOverview()
        } else if (path.startsWith("/fitness/qrscanner")) {
            // /fitness/qrscanner
            navigator.openQrCapture(Timestamp.now)
        } else if (path.startsWith("/fitness/message")) {
            // /fitness/message/{message-id}
            val messageId = uri.lastPathSegment
            try {
                // A non-numeric message id is only logged, and nothing opens.
                navigator.openStreamMessageDetail(Integer.parseInt(messageId!!))
            } catch (e: NumberFormatException) {
                Logger.logException(e)
            }
        } else if (path.startsWith("/fitness/achievement")) {
            // /fitness/achievement/{achievement-id}
            val achievementId = uri.lastPathSegment
            try {
                // A non-numeric achievement id is logged, and the achievement screen opens with id
                // 0.
                navigator.openAchievement(Integer.parseInt(achievementId!!).toLong())
            } catch (e: NumberFormatException) {
                Logger.logException(e)
                navigator.openAchievement(0)
            }
        } else if (path.startsWith("/fitness/meraki/wifi")) {
            // /fitness/meraki/wifi
            DeeplinkBus.merakiWifiEvent.subject.onNext(null)
        } else if (path.startsWith("/fitness/settings")) {
            // /fitness/settings
            navigator.openSettings()
        } else if (path.startsWith("/fitness/fitness-on-demand")) {
            // /fitness/fitness-on-demand
            openVideoWorkout(VideoWorkoutContentType.VOD_VIDEO)
        } else if (path.startsWith("/fitness/video-workouts")) {
            // /fitness/video-workouts
            openVideoWorkout(VideoWorkoutContentType.CLUB_VIDEO)
        } else if (path.startsWith("/fitness/coachfinder")) {
            // /fitness/coachfinder
            navigator.startActivityWithTransition(
                Intent(navigator.activity, CoachOverviewActivity::class.java),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    /**
     * Only the first host branch checks login; the other branches open without it. title is used
     * only when the URL falls through to the in-app web view, and a null or empty title is
     * replaced by the website string.
     */
    open fun handleUrl(url: String, title: String?) {
        val uri = Uri.parse(url)
        val pageTitle = if (title == null || title.isEmpty()) {
            context.getString(R.string.website)
        } else title

        // Host matching is a substring test, so any host containing the domain, subdomains
        // included, takes this branch.
        val isVirtuagym = uri.host!!.contains("virtuagym.com")
        if (isVirtuagym) {
            // strippedString is everything after the first occurrence of the domain in the full
            // URL text. If that remainder is "/a/b?c=1", the whole of it, query included, goes to
            // the auto-login page.
            val strippedString = url.split("virtuagym.com")[1]
            if (!userDetails.isLoggedIn) {
                navigator.openCoachingOrCmaAccess(context.getString(R.string.login_required_message), true)
            } else {
                val path = uri.path
                if (path!!.contains("/groupid/")) {
                    // The text after "/groupid/" is parsed again as a URI, and its first segment
                    // is read as the group id, so "/x/groupid/12/y" gives 12; a non-numeric id
                    // opens the group overview.
                    val sp = Uri.parse(path.split("/groupid/")[1])

                    try {
                        navigator.openGroupDetail(Integer.parseInt(sp.pathSegments[0]))
                    } catch (e: NumberFormatException) {
                        navigator.openGroupOverview()
                    }
                } else {
                    // The page title here is always the website string, not pageTitle.
                    navigator.openAutoLoginPage(strippedString, context.getString(R.string.website))
                }
            }
        } else if (uri.host!!.contains("mindvibe.net")) {
            // Links to this host open through openExternalUrlOrWebPage with a fixed title.
            navigator.openExternalUrlOrWebPage(url, "Mindvibe")
        } else {
            val openOutsideApp = uri.getQueryParameter("open_outside_app")
            // Only "1" or "true" count as set; any other value, such as "yes", is treated as
            // unset.
            val shouldOpenOutside = openOutsideApp != null && (openOutsideApp == "1" || openOutsideApp == "true")

            // Since handleDeepLink forwards http links here, every plain http link leaves the app
            // whatever its query says.
            if (shouldOpenOutside || url.startsWith("http://")) { // plain http urls are always opened outside the app
                externalActionHandler.openUrlInBrowser(url)
            } else {
                val openChromeTab = uri.getQueryParameter("open_chrome_tab")
                // The same "1" or "true" rule applies to open_chrome_tab. Without either flag, the
                // URL opens in the in-app web view titled pageTitle.
                if (openChromeTab != null && (openChromeTab == "1" || openChromeTab == "true")) {
                    externalActionHandler.openUrlInChromeTab(url)
                } else {
                    navigator.openWebPage(url, pageTitle)
                }
            }
        }
    }

    companion object {

        @JvmField
        val supportedPaths = ArrayList<String>()

        init {
            supportedPaths.add("/fitness/achievement")
            supportedPaths.add("/fitness/activity/date")
            supportedPaths.add("/fitness/activity/today")
            supportedPaths.add("/fitness/activity/search")
            supportedPaths.add("/fitness/app")
            supportedPaths.add("/fitness/app/food")
            supportedPaths.add("/fitness/app/appaudio")
            supportedPaths.add("/fitness/app/appaudio/virtual_cycling")
            supportedPaths.add("/fitness/becomepro")
            supportedPaths.add("/fitness/calendar")
            supportedPaths.add("/fitness/calendar/month")
            supportedPaths.add("/fitness/challenge")
            supportedPaths.add("/fitness/club")
            supportedPaths.add("/fitness/club/finder")
            supportedPaths.add("/fitness/club/schedule")
            supportedPaths.add("/fitness/club/appointment_schedule")
            supportedPaths.add("/fitness/club/openinghours")
            supportedPaths.add("/fitness/club/portalgroup")
            supportedPaths.add("/fitness/club/barcode")
            supportedPaths.add("/fitness/fitness-on-demand")
            supportedPaths.add("/fitness/group")
            supportedPaths.add("/fitness/message")
            supportedPaths.add("/fitness/myservices")
            supportedPaths.add("/fitness/mydevices")
            supportedPaths.add("/fitness/progresstracker")
            supportedPaths.add("/fitness/qrscanner")
            supportedPaths.add("/fitness/settings")
            supportedPaths.add("/fitness/user")
            supportedPaths.add("/fitness/workout")
            supportedPaths.add("/fitness/writepost")
            supportedPaths.add("fitness/coachfinder")
            supportedPaths.add("/fitness/club/qrcheckin")
            supportedPaths.add("/fitness/club/qrcheckin/club_member_id")
        }
    }
}
