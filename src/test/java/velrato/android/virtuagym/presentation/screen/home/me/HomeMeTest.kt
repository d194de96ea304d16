package velrato.android.virtuagym.presentation.screen.home.me

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/**
 * The Me tab: a new profile picture is uploaded and reaches the server, pull to refresh syncs the member's food plan, the account card
 * offers feedback (and the professional profile where a club has the coach finder), the challenge card opens a joined challenge, the
 * club picker offers the club switch.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMeTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** Home (once the syncs it started ended, with [afterSync]) with the Me tab selected: the tab's fragment. */
    private fun meTab(afterSync: Boolean = false): HomeMeFragment {
        val home = session.home<HomeActivity>()
        if (afterSync) synced()
        return select(home)
    }

    private fun select(home: HomeActivity): HomeMeFragment {
        val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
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
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val home = me.requireActivity()
        val camera = shadowOf(home).nextStartedActivityForResult.intent
        val photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))

        // The sync it starts sends the new avatar before it downloads the user.
        assertNotNull(session.waitFor { BackendServer.addMember(session.email, session.password).get("avatar")?.asString?.takeIf { it.contains("/images/") } })
        synced()
        assertNotNull(VelratoAppBase.prefs.getString("profile.avatar")?.takeIf { it.contains("/images/") })
    }

    @Test
    fun pullToRefreshSyncsTheFoodPlan() {
        BackendServer.offerFeatures("enable_nutrition")
        val me = meTab()
        synced()
        BackendServer.addItem(session.email, "foodplan", JsonParser.parseString(
            """{"diet_id": "balanced", "calories": 2100, "start_date": ${System.currentTimeMillis()}, "timestamp_edit": 1}""").asJsonObject)
        val refresh = me.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        val db = Virtuagym.database!!.readableDatabase
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_plan", "diet_id = 'balanced'").takeIf { it == 1L } })
    }

    @Test
    fun accountCardOffersFeedback() {
        val me = meTab().requireView()
        val feedback = session.waitFor { viewWithText(me, me.context.getString(R.string.menu_give_feedback)) }
        generateSequence(feedback) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        session.idle()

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

        assertNotNull(session.next<Activity>())
    }

    @Test
    fun groupsCardShowsTheJoinedGroups() {
        for (json in listOf("""{"id": 7, "group_id": 7, "name": "Runners", "joined": 1, "pending_invitation": 0}""",
                """{"id": 9, "group_id": 9, "name": "Swimmers", "joined": 1, "pending_invitation": 0}""")) {
            BackendServer.addItem(session.email, "group", JsonParser.parseString(json).asJsonObject)
        }
        val card = meTab().requireView().findViewById<JoinedGroupsCard>(R.id.joined_groups_card)

        // The two groups and the "more" tile.
        assertNotNull(session.waitFor { card.adapter.itemCount.takeIf { it == 3 } })
    }

    @Test
    fun pullSendsTheFoodMadeHereOnce() {
        BackendServer.offerFeatures("enable_nutrition")
        val me = meTab()
        finishSyncs()
        val db = Virtuagym.database!!.writableDatabase
        db.insert("food_definition", null, ContentValues().apply { put("name", "Oat bar"); put("dirty", 1) })
        pull(me)

        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_definition", "name = 'Oat bar' AND dirty = 1").takeIf { it == 0L } })
        assertEquals(1, BackendServer.stored(session.email, "food").size)
    }

    @Test
    fun pullAfterASentPaymentStillSyncs() {
        BackendServer.offerFeatures("enable_nutrition")
        val me = meTab()
        finishSyncs()
        // A purchase under the payment key, as the payment sync reads it (no store can be reached here).
        VelratoAppBase.prefs.putString(IABPaymentRepository.PAYMENT_KEY, """{"productId": "pro_monthly", "purchaseToken": "t1"}""")
        pull(me)
        assertNotNull(session.waitFor { VelratoAppBase.prefs.getString(IABPaymentRepository.PAYMENT_KEY)?.takeIf { it.isEmpty() } })
        finishSyncs()
        BackendServer.addItem(session.email, "foodplan", JsonParser.parseString(
            """{"diet_id": "balanced", "calories": 2100, "start_date": ${System.currentTimeMillis()}, "timestamp_edit": 1}""").asJsonObject)
        pull(me)

        val db = Virtuagym.database!!.readableDatabase
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "food_plan", "diet_id = 'balanced'").takeIf { it == 1L } })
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
    fun accountCardOffersTheProfessionalProfileWhereAClubHasTheCoachFinder() {
        BackendServer.offerFeatures("enable_coach_finder")
        meTab(afterSync = true)
        // The app's next start (onboarding, skipped again): the Me tab's cards load with what the club sync stored.
        session.launch<Activity>()
        session.next<Activity>().onBackPressed()
        session.idle()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).okButton.performClick()
        val me = select(session.next()).requireView()

        assertNotNull(viewWithText(me, me.context.getString(R.string.professional_profile)))
    }

    @Test
    fun clubPickerOffersTheClubSwitch() {
        BackendServer.offerFeatures("enable_club_picker")
        val gym = BackendServer.joinNewClub(BackendServer.addMember(session.email, session.password), "Gym")
        val me = meTab(afterSync = true).requireView()
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.club_switch).visibility)
        me.findViewById<View>(R.id.club_switch).performClick()
        val switcher = session.next<velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity>().window.decorView
        session.waitFor { viewWithText(switcher, "Gym") }!!.performClick()

        assertNotNull(session.waitFor { VelratoAppBase.prefs.clubId.takeIf { it == gym } })
    }
}
