/*
 * Exercises the home screen's Me tab against the test backend. Each test seeds BackendServer,
 * opens home through AppSession and selects the Me tab. It then checks views, the local database,
 * prefs or what the backend stored. Private helpers pick the tab, wait for all work tagged with
 * the sync tag to finish, and fire the swipe-refresh listener through reflection. Several tests
 * let home's first syncs finish before they seed data and pull, so the data checked can only
 * arrive through that pull.
 */
package velrato.android.virtuagym.presentation.screen.home.me

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import app.callback.TaggedCallback
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardGroupItem
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/**
 * The Me tab: a new profile picture is uploaded and reaches the server, pull to refresh syncs the member's food plan, the account card
 * offers feedback (and the professional profile where a club has the coach finder), the challenge card opens a joined challenge, the
 * groups card follows the groups joined, a purchase's payment is sent once, a member leaves a coach, the club picker offers the club switch.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMeTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** Home (once the syncs it started ended, with [afterSync]) with the Me tab selected: the tab's fragment. */
    private fun meTab(afterSync: Boolean = false): HomeMeFragment {
        val home = session.home<HomeActivity>()
        // Waiting before the tab is selected lets the Me cards load from what the first syncs
        // stored.
        if (afterSync) synced()
        return select(home)
    }

    private fun select(home: HomeActivity): HomeMeFragment {
        // The navigation index used is the Me fragment's position in the fragment manager's list.
        // This relies on the bottom navigation items being in the same order as those fragments.
        val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
        // Pending work is run so the tab switch has taken effect before the fragment is returned.
        session.idle()
        return home.supportFragmentManager.fragments[me] as HomeMeFragment
    }

    /** Waits until no sync is queued or running. */
    private fun synced() = WorkManager.getInstance(session.app).let { work ->
        session.waitFor { work.getWorkInfosByTag(SyncWorkerManager.SYNC_TAG).get().takeIf { infos -> infos.all { it.state.isFinished } } }
    }

    @Test
    fun takenPictureBecomesTheAvatar() {
        val me = meTab()
        me.requireView().findViewById<View>(R.id.me_header_avatar).performClick()
        session.idle()
        // The first item of the avatar dialog is picked. The test then expects a camera intent to
        // have been started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val home = me.requireActivity()
        val camera = shadowOf(home).nextStartedActivityForResult.intent
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        // The result carries a 40 by 40 bitmap under the data extra with RESULT_OK, which is the
        // form a camera thumbnail result takes.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))

        // The sync it starts sends the new avatar before it downloads the user.
        assertNotNull(session.waitFor { BackendServer.addMember(session.email, session.password).get("avatar")?.asString?.takeIf { it.contains("/images/") } })
        // The saved avatar URL is read from prefs only after the sync has ended, since the user
        // download follows the upload.
        synced()
        assertNotNull(VelratoAppBase.prefs.getString("profile.avatar")?.takeIf { it.contains("/images/") })
    }

    @Test
    fun pullToRefreshSyncsTheFoodPlan() {
        BackendServer.offerFeatures("enable_nutrition")
        val me = meTab()
        // The first syncs end before the food plan is added on the backend, so only the pull can
        // bring it into the database.
        synced()
        BackendServer.addItem(session.email, "foodplan", JsonParser.parseString(
            """{"diet_id": "balanced", "calories": 2100, "start_date": ${System.currentTimeMillis()}, "timestamp_edit": 1}""").asJsonObject)
        val refresh = me.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading that field
        // by reflection lets onRefresh run as a swipe would, with no touch gesture, but it depends
        // on the library keeping that field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        val db = Virtuagym.database!!.readableDatabase
        // queryNumEntries counts the rows matching the selection, and the wait ends when exactly
        // one balanced plan row exists.
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_plan", "diet_id = 'balanced'").takeIf { it == 1L } })
    }

    @Test
    fun historyCardShowsEachDaysCalories() {
        // The definition id that addItem returns is what links each seeded activity to this
        // definition.
        val definition = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString("""{"name":"Run","type":1,"enabled":true}""").asJsonObject, false)
        val now = System.currentTimeMillis() / 1000
        for ((daysAgo, kcal) in listOf(1 to 200, 0 to 100)) {
            // Times are in seconds. With daysAgo 1, the timestamp is now minus 86400, exactly one
            // day earlier, and each guid is kept distinct by its day.
            val time = now - daysAgo * 86400
            BackendServer.addItem(session.email, "activity", JsonParser.parseString("""{"definition_id":$definition,"timestamp":$time,"timestamp_edit":$time,
                "done":true,"kcal":$kcal,"duration":600,"speed_unit":"KPH","distance_unit":"KM","guid":"run-$daysAgo"}""").asJsonObject, false)
        }
        // The card is read only after the syncs have ended, so both activities are already stored.
        val card = meTab(afterSync = true).requireView().findViewById<HistoryCard>(R.id.history_card)

        // Collects the bar_value texts depth first in layout order. The list therefore follows the
        // order in which the bars sit in the card.
        fun bars(view: View): List<String> = when {
            view is TextView && view.id == R.id.bar_value -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { bars(view.getChildAt(it)) }
            else -> emptyList()
        }

        // The last two of the seven days' bars: yesterday's and today's calories.
        assertEquals(listOf("200", "100"), session.waitFor { bars(card).takeLast(2).takeIf { it == listOf("200", "100") } })
    }

    @Test
    fun accountCardOffersFeedback() {
        val me = meTab().requireView()
        val feedback = session.waitFor { viewWithText(me, me.context.getString(R.string.menu_give_feedback)) }
        // The label text itself may have no listener, so the walk climbs parents to the nearest
        // ancestor that has one. The walk stops at the first parent that is not a View, and
        // first() throws if no ancestor listens.
        generateSequence(feedback) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        session.idle()

        // The feedback choice opens a list dialog that must hold exactly two entries.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().listView.adapter.count)
    }

    @Test
    fun challengeCardOpensAJoinedChallenge() {
        BackendServer.offerFeatures("enable_challenges")
        BackendServer.addMember(session.email, session.password)
        BackendServer.addItem(session.email, "challenge", JsonParser.parseString("""{"name": "Step month", "joined": true}""").asJsonObject)
        val me = meTab().requireView()
        val challenge = session.waitFor { viewWithText(me, "Step month") }
        generateSequence(challenge) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        // Any activity opening passes this check; which screen it is does not matter here.
        assertNotNull(session.next<Activity>())
    }

    @Test
    fun groupsCardShowsTheJoinedGroups() {
        for (json in listOf("""{"id": 7, "group_id": 7, "name": "Runners", "joined": 1, "pending_invitation": 0}""",
                """{"id": 9, "group_id": 9, "name": "Swimmers", "joined": 1, "pending_invitation": 0}""")) {
            BackendServer.addItem(session.email, "group", JsonParser.parseString(json).asJsonObject)
        }
        val me = meTab()
        val card = me.requireView().findViewById<JoinedGroupsCard>(R.id.joined_groups_card)

        // The two groups and the "more" tile.
        assertNotNull(session.waitFor { card.adapter.itemCount.takeIf { it == 3 } })
        // Runners was left on the member's other device: after a pull the card lists Swimmers alone.
        BackendServer.addItem(session.email, "group", JsonParser.parseString(
            """{"id": 7, "group_id": 7, "name": "Runners", "joined": 0, "pending_invitation": 0}""").asJsonObject)
        pull(me)
        // After the pull, two items are expected: Swimmers and the extra tile.
        assertNotNull(session.waitFor { card.adapter.items.takeIf { it.size == 2 } })
        // Swimmers must come first, before the extra tile.
        assertEquals("Swimmers", (card.adapter.items[0] as GroupCardGroupItem).name)
    }

    @Test
    fun pullSendsTheFoodMadeHereOnce() {
        BackendServer.offerFeatures("enable_nutrition")
        val me = meTab()
        // The syncs started by home end before the local food row exists, so only the pull can
        // send it.
        finishSyncs()
        val db = Virtuagym.database!!.writableDatabase
        // The row is written straight into the table with dirty set to 1, the flag the upload is
        // expected to clear.
        db.insert("food_definition", null, ContentValues().apply { put("name", "Oat bar"); put("dirty", 1) })
        pull(me)

        // The dirty count reaching 0 shows the row was sent and cleared. The backend must then
        // hold exactly one food.
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_definition", "name = 'Oat bar' AND dirty = 1").takeIf { it == 0L } })
        assertEquals(1, BackendServer.stored(session.email, "food").size)
        // The download after the upload brings the sent food back: it lands on the row sent, no copy.
        finishSyncs()
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "food_definition", "name = 'Oat bar'"))
        // The next pull downloads only the foods changed since the last one: a food used on the platform, no copy of those stored.
        val rows = DatabaseUtils.queryNumEntries(db, "food_definition")
        BackendServer.addItem(session.email, "food", JsonParser.parseString("""{"name": "Pear", "kcal": 57, "used": 1}""").asJsonObject)
        pull(me)
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_definition", "name = 'Pear'").takeIf { it == 1L } })
        // The table grows by exactly one row, Pear, so no food already stored was inserted again.
        assertEquals(rows + 1, DatabaseUtils.queryNumEntries(db, "food_definition"))
    }

    @Test
    fun pullAfterASentPaymentStillSyncs() {
        BackendServer.offerFeatures("enable_nutrition")
        val me = meTab()
        finishSyncs()
        // The Me tab's pro card leads to the subscriptions; no store can be reached here, so the purchase callback gets
        // a purchase the store acknowledged. It stores the payment and starts the payment sync.
        me.requireView().findViewById<View>(R.id.pro_promotion_card).performClick()
        session.next<Activity>().findViewById<View>(R.id.pro_become_pro).performClick()
        val pricing = session.next<ProPricingActivity>()
        // The callback is built around the pricing presenter's interactor with a purchase carrying
        // a product id and token. It is then handed an OK acknowledge response directly.
        TaggedCallback(pricing.presenter.becomeProInteractor, Purchase("""{"productId": "pro_subscription_yearly", "purchaseToken": "t1"}""", ""))
            .onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build())
        session.back<HomeActivity>()
        // The wait needs the payment key present with an empty value; a missing key gives null and
        // keeps the wait going.
        assertNotNull(session.waitFor { VelratoAppBase.prefs.getString(IABPaymentRepository.PAYMENT_KEY)?.takeIf { it.isEmpty() } })
        finishSyncs()
        BackendServer.addItem(session.email, "foodplan", JsonParser.parseString(
            """{"diet_id": "balanced", "calories": 2100, "start_date": ${System.currentTimeMillis()}, "timestamp_edit": 1}""").asJsonObject)
        pull(me)

        val db = Virtuagym.database!!.readableDatabase
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_plan", "diet_id = 'balanced'").takeIf { it == 1L } })
        // Exactly one payment must be stored on the backend, so the later pull did not send it a
        // second time.
        assertEquals(1, BackendServer.stored(session.email, "payment/iab").size)
    }

    /** Waits until the syncs started so far have ended. */
    private fun finishSyncs() {
        val work = WorkManager.getInstance(session.app)
        session.waitFor { work.getWorkInfosByTag(SyncWorkerManager.SYNC_TAG).get().takeIf { infos -> infos.all { it.state.isFinished } } }
    }

    /** Pulls the Me tab down, as a finger does: its refresh listener runs. */
    private fun pull(me: HomeMeFragment) {
        val refresh = me.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun memberLeavesTheCoachOnTheConnectCard() {
        BackendServer.addItem(session.email, "coach_profile", JsonParser.parseString(
            """{"id": 5, "user_id": 5, "member_id": 5, "firstname": "Cora", "lastname": "Lee", "job_title": "Coach", "skills": [], "products": []}""").asJsonObject)
        session.home<HomeActivity>()
        // The club's push links to its coach finder; the notification opens home, which opens the club's coaches.
        val push = RemoteMessage.Builder("club").addData("message", "Meet our coaches").addData("deeplink", "app:///fitness/coachfinder").build()
        // Robolectric builds and creates the messaging service, and the push is handed straight to
        // onMessageReceived.
        Robolectric.buildService(FcmMessagingService::class.java).create().get().onMessageReceived(push)
        val notifications = session.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Home is opened with the intent saved in the content intent of the first notification
        // that has one.
        session.open<HomeActivity>(shadowOf(shadowOf(notifications).allNotifications.first { it.contentIntent != null }.contentIntent).savedIntent)
        val coaches = session.next<Activity>().findViewById<RecyclerView>(R.id.list)
        // The first coach is tapped once the list has bound a holder at position 0.
        session.waitFor { coaches.findViewHolderForAdapterPosition(0) }!!.itemView.performClick()
        val button = session.next<Activity>().findViewById<Button>(R.id.connect_button)
        // The first click connects, and the label then turns to leave. The second click needs
        // confirmation through an OkCancelDialog, and OK on it leaves the coach.
        button.performClick()
        assertNotNull(session.waitFor { button.text.takeIf { it == session.app.getString(R.string.coach_leave) } })
        button.performClick()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).okButton.performClick()

        assertNotNull(session.waitFor { button.text.takeIf { it == session.app.getString(R.string.coach_connect) } })
        // After leaving, the backend must hold no member_coach record for this member.
        assertEquals(0, BackendServer.stored(session.email, "member_coach").size)
    }

    @Test
    fun accountCardOffersTheProfessionalProfileWhereAClubHasTheCoachFinder() {
        BackendServer.offerFeatures("enable_coach_finder")
        // Running home once with its syncs finished stores the club data that the next start
        // reads.
        meTab(afterSync = true)
        // The app's next start (onboarding, skipped again): the Me tab's cards load with what the club sync stored.
        session.launch<Activity>()
        // Back on the screen that opens, followed by OK on the dialog it raises, skips onboarding
        // again.
        session.next<Activity>().onBackPressed()
        session.idle()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).okButton.performClick()
        // The screen opened next is taken as HomeActivity, and its Me tab is selected.
        val me = select(session.next()).requireView()

        // The label is checked without waiting, so it must already be there when the tab is
        // selected.
        assertNotNull(viewWithText(me, me.context.getString(R.string.professional_profile)))
    }

    @Test
    fun clubPickerOffersTheClubSwitch() {
        BackendServer.offerFeatures("enable_club_picker")
        // joinNewClub returns the new club's id, which is later compared with the club id in
        // prefs.
        val gym = BackendServer.joinNewClub(BackendServer.addMember(session.email, session.password), "Gym")
        val me = meTab(afterSync = true).requireView()
        // The switch must already be visible once the syncs have ended.
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.club_switch).visibility)
        me.findViewById<View>(R.id.club_switch).performClick()
        val switcher = session.next<velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity>().window.decorView
        session.waitFor { viewWithText(switcher, "Gym") }!!.performClick()

        // Picking Gym must store its id as the current club in prefs.
        assertNotNull(session.waitFor { VelratoAppBase.prefs.clubId.takeIf { it == gym } })
    }
}
