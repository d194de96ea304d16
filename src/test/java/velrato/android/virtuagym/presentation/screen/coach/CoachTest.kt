/*
 * Drives the coach screens against the test backend. Helpers register the coach with clients and
 * one credit, open the coach home, a client's detail and its pager tabs, and find views by type or
 * by exact text in laid-out trees. Tests act through taps, menu clicks, dialogs and a pull to
 * refresh. They check views, presenter and adapter state, the local database, shared preferences
 * and what the backend stored for the coach. Waits map a false state to null with takeIf so the
 * poll keeps going until the state is reached.
 */
package velrato.android.virtuagym.presentation.screen.coach

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.database.DatabaseUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkManager
import app.dispatch2.MultiCallbackHandler
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.BriroToActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.IxvoRioActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard
import velrato.android.virtuagym.presentation.widget.dialog.coachfinder.AddEditProductDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText
import java.time.Duration

/**
 * The coach jobs, in the coaching build (mvn -B test -Pcoaching): a coach logs in through the
 * coaches' access screen, skips onboarding and lands on the coach home, with a pending client.
 */
@RunWith(RobolectricTestRunner::class)
class CoachTest {

    /**
     * Every helper that registers the coach or adds backend items reads these credentials from the
     * session.
     */
    private val session = AppSession("coach@example.org", "secret1").start()

    @After
    fun close() = session.close()

    /** The coach home of a coach with [clients] clients (the first, Bea, pending with credits, and the user [beaUserId] when given). */
    private fun coachHome(clients: Int = 1, beaUserId: Long? = null): IxvoRioActivity {
        // The first id in the added coach's jalmerio_ids array is the club that every client and
        // the credit are tied to.
        val clubId = BackendServer.addCoach(session.email, session.password).getAsJsonArray("jalmerio_ids")[0].asLong
        // Client member ids count up from 5001: with clients = 5 they are 5001 to 5005. Every
        // client is pending, and only the first gets the distinct first name and, when beaUserId
        // is given, that user id, so its detail can read that member's data.
        for (i in 0 until clients) {
            BackendServer.addItem(session.email, "coach/client", JsonObject().apply {
                addProperty("member_id", 5001 + i)
                addProperty("club_id", clubId)
                addProperty("firstname", if (i == 0) "Bea" else "Client$i")
                addProperty("lastname", "Client")
                addProperty("email", "client$i@example.org")
                addProperty("is_pending", true)
                if (i == 0) beaUserId?.let { addProperty("user_id", it) }
            })
        }
        // The credit belongs to member 5001, the first client only, with a balance of 4 classes.
        BackendServer.addItem(session.email, "member_credit", JsonObject().apply {
            addProperty("club_id", clubId)
            addProperty("member_id", 5001)
            addProperty("credit_type", "class")
            addProperty("name", "Classes")
            addProperty("amount", 4)
        })
        return session.home()
    }

    /** Adds a client from the coach home's add button, as the coach types it, and confirms. */
    private fun addClient(first: String, last: String, email: String): AddClientActivity {
        // A fresh coach home with one client is built first, so a test using addClient does not
        // call coachHome itself.
        coachHome().findViewById<View>(R.id.fab_add_client).performClick()
        val add = session.next<AddClientActivity>()
        for ((id, text) in listOf(R.id.first_name to first, R.id.last_name to last, R.id.email to email)) {
            add.findViewById<TextView>(id).text = text
        }
        add.findViewById<View>(R.id.next).performClick()
        // Idling lets the confirmation appear, and clickText then taps the nearest clickable view
        // around the OK text in the add screen's window.
        session.idle()
        clickText(add.window.decorView, add.getString(android.R.string.ok))
        return add
    }

    private fun clickFirst(list: RecyclerView) {
        // Measuring and laying the list out at 1000 by 2000 makes it bind its view holders;
        // without a layout, the lookup at position 0 finds none.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /** Taps the first client of the home's list: its detail screen. */
    private fun openClient(home: IxvoRioActivity): BriroToActivity {
        // Waits until the client list has at least one item before laying it out and tapping the
        // first row.
        clickFirst(session.waitFor { home.findViewById<RecyclerView>(R.id.client_list).takeIf { it.adapter!!.itemCount > 0 } }!!)
        return session.next()
    }

    private fun tab(detail: BriroToActivity, position: Int): View {
        // Setting the pager item and idling lets the tab's page be built. The whole window is
        // returned, not the page, so later lookups search every page built so far and take the
        // first match.
        detail.findViewById<ViewPager>(R.id.pager).currentItem = position
        session.idle()
        return detail.window.decorView
    }

    /**
     * Searches depth first, the root before its children in child order, and returns the first
     * view of the type, or null when none is found.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    /** Picks the fourth goal option on the intake that the coaching tab's card opens, and saves it: its name. */
    private fun saveGoal(card: IntakeCard): String {
        card.findViewById<View>(R.id.card_header_action).performClick()
        val intake = session.next<EditIntakeActivity>()
        // Waits until the goal spinner has more than one option; position 3 selects the fourth.
        val goals = session.waitFor { intake.findViewById<Spinner>(R.id.main_goal_spinner).takeIf { it.adapter?.count ?: 0 > 1 } }!!
        goals.setSelection(3)
        // Saving goes through the menu item, then the intake must finish before going back to the
        // detail.
        shadowOf(intake).clickMenuItem(R.id.menu_save)
        assertEquals(true, session.waitFor { intake.isFinishing.takeIf { it } })
        session.back<BriroToActivity>()
        // The goal's name is read from the spinner's selected item after saving, for comparison
        // with what the detail shows.
        return goals.selectedItem.toString()
    }

    /** Opens the coach home's own tab (Me) and waits until it lists [text]: its root. */
    private fun meTab(home: IxvoRioActivity, text: String): View {
        // Item 2 of the bottom navigation is the Me tab.
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(2)
        val root = home.window.decorView
        // The decor view is measured and laid out at exactly 1920 by 1920 on every poll, so views
        // the tab added since the last round are laid out too.
        val size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        assertNotNull(session.waitFor {
            root.measure(size, size)
            root.layout(0, 0, 1920, 1920)
            viewWithText(root, text)
        })
        return root
    }

    /**
     * A dialog counts only while it is showing and its window holds a view with exactly this text;
     * otherwise the result is null once the wait runs out.
     */
    private fun dialogShowing(text: String): Dialog? =
        session.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && viewWithText(it.window!!.decorView, text) != null } }

    @Test
    fun accountTabOfAPendingClientPromptsActivationAndOpensItsCredits() {
        // The detail's name header shows the first client's first and last name.
        val detail = openClient(coachHome())
        assertEquals("Bea Client", detail.findViewById<TextView>(R.id.coach_name).text.toString())
        // Tab 4 is the client's account tab.
        val account = tab(detail, 4)
        // The not-activated message is formatted with the client's full name, and it must be
        // shown, not only present in the tree.
        assertTrue(viewWithText(account, detail.getString(R.string.client_not_activated_yet, "Bea Client"))!!.isShown)
        val infoRows = detail.findViewById<View>(R.id.client_info_card).findViewById<RecyclerView>(R.id.list)
        // The account tree is laid out at 1080 by 1920 exactly, so the info card's first row gets
        // a height, which must be above zero.
        account.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        account.layout(0, 0, 1080, 1920)
        assertTrue(infoRows.getChildAt(0).height > 0)
        // The first product row is the class credit that coachHome added; its detail toolbar must
        // show that credit's name.
        clickFirst(session.waitFor { detail.findViewById<RecyclerView>(R.id.products_list).takeIf { it.adapter!!.itemCount > 0 } }!!)
        val credit = session.next<ClubMemberCreditDetailActivity>()
        assertEquals("Classes", credit.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun performanceTabShowsTheClientsTotals() {
        // The first client's e-mail is registered as a member, who logs a done activity of 250
        // kcal and 1200 seconds.
        val bea = BackendServer.addMember("client0@example.org", "secret3")
        BackendServer.addItem("client0@example.org", "activity", JsonObject().apply {
            addProperty("done", true)
            addProperty("kcal", 250)
            addProperty("duration", 1200)
        }, false)
        // That member's id becomes the first client's user id, so tab 1's statistics card reads
        // this member's activity.
        val performance = find(tab(openClient(coachHome(beaUserId = bea["id"].asLong)), 1), StatisticsCard::class.java)!!

        assertNotNull(session.waitFor { performance.findViewById<TextView>(R.id.calories).takeIf { it.text == "250" } })
        // 1200 seconds of exercise show as 20 minutes.
        assertEquals("20", performance.findViewById<TextView>(R.id.minutes_of_exercise).text.toString())
    }

    @Test
    fun aWrittenNoteIsSentListedAndDeletedFromItsOptions() {
        val detail = openClient(coachHome())
        tab(detail, 2).findViewById<View>(R.id.write_note).performClick()
        val compose = session.next<ComposeNoteActivity>()
        compose.findViewById<TextView>(R.id.message).text = "Knee is better"
        shadowOf(compose).clickMenuItem(R.id.send)
        session.waitFor { compose.isFinishing.takeIf { it } }
        session.back<BriroToActivity>()

        // The client's sync sends the note and stores it again, with its remote id, under a new local id; the list follows.
        assertNotNull(session.waitFor { BackendServer.stored(session.email, "member_note").firstOrNull { it["text"].asString == "Knee is better" } })
        val notes = detail.findViewById<RecyclerView>(R.id.notes_list)
        // Polls for a synced row, one with note_id set, with this text and a local id above after,
        // and accepts it only when the adapter holds exactly one note with that local id; it
        // returns that id.
        val listed = { text: String, after: Long -> session.waitFor {
            Virtuagym.database!!.readableDatabase.rawQuery("SELECT _id FROM member_note WHERE note_id IS NOT NULL AND text = ? AND _id > ?", arrayOf(text, "$after"))
                .use { if (it.moveToFirst()) it.getLong(0) else null }
                ?.takeIf { id -> (notes.adapter as NoteOverviewAdapter).currentList.singleOrNull()?.localNoteId == id }
        }!! }
        // With after at 0, any local id passes; the id returned here is the bound the edit check
        // must exceed.
        val first = listed("Knee is better", 0)
        val option = { position: Int ->
            clickFirst(notes)
            (session.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } } as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, position, position.toLong())
        }

        // Edited: the editor holds the note, and the sync sends it as an update of the same note.
        option(0)
        // Option 0 of the first note's options dialog opened the editor for that note.
        val edit = session.next<ComposeNoteActivity>()
        assertEquals("Knee is better", edit.findViewById<TextView>(R.id.message).text.toString())
        edit.findViewById<TextView>(R.id.message).text = "Knee is fine"
        shadowOf(edit).clickMenuItem(R.id.send)
        session.waitFor { edit.isFinishing.takeIf { it } }
        session.back<BriroToActivity>()
        // The edited note must come back under a local id larger than the first one's, and still
        // be the only note listed.
        listed("Knee is fine", first)
        // The backend holds just the edited text, so the update replaced the note instead of
        // adding a second one.
        assertEquals(listOf("Knee is fine"), BackendServer.stored(session.email, "member_note").map { it["text"].asString })

        // Deleted: gone here, and the sync deletes it on the server.
        option(1)
        // Option 1 removes the note from the local list first; the backend store must then empty
        // too.
        assertNotNull(session.waitFor { notes.adapter!!.itemCount.takeIf { it == 0 } })
        assertNotNull(session.waitFor { BackendServer.stored(session.email, "member_note").takeIf { it.isEmpty() } })
    }

    @Test
    fun intakeOffersTheGoalsToAClientWithoutOneAndSavesTheChosenGoalWhichIsShownAndSelectedAgain() {
        val detail = openClient(coachHome())
        // Tab 3 is the coaching tab, which holds the intake and medical cards.
        val card = find(tab(detail, 3), IntakeCard::class.java)!!
        val goal = saveGoal(card)

        // The stored goal is shown by name on the header and the card, and selected when the intake reopens.
        assertNotNull(session.waitFor { detail.findViewById<TextView>(R.id.coach_client_goal).takeIf { it.text == goal } })
        // The card shows the goal's name once the saved intake is read back.
        assertNotNull(session.waitFor { viewWithText(card, goal) })
        card.findViewById<View>(R.id.card_header_action).performClick()
        val again = session.next<EditIntakeActivity>().findViewById<Spinner>(R.id.main_goal_spinner)
        // Reopening the intake must select position 3 again, the goal that was saved.
        assertNotNull(session.waitFor { again.takeIf { it.selectedItemPosition == 3 } })
    }

    @Test
    fun theIntakeGoalAndAMedicalEntryAreSentWhenTheCoachingTabIsPulled() {
        val detail = openClient(coachHome())
        val coaching = tab(detail, 3)
        // The goal is saved first, so the pull sends it together with the medical entry.
        saveGoal(find(coaching, IntakeCard::class.java)!!)
        find(coaching, MedicalCard::class.java)!!.findViewById<View>(R.id.card_header_action).performClick()
        val medical = session.next<EditMedicalInfoActivity>()
        // Only the emergency contact name is filled in before saving.
        medical.findViewById<TextView>(R.id.edit_emergency_contact).text = "Bob Client"
        shadowOf(medical).clickMenuItem(R.id.menu_save)
        assertEquals(true, session.waitFor { medical.isFinishing.takeIf { it } })
        session.back<BriroToActivity>()

        // The pull runs the client's sync, which posts both to the server, where the coach's other devices find them.
        val refresh = detail.supportFragmentManager.fragments.first { it is CoachClientCoachingFragment }.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh listener was read by reflection from SwipeRefreshLayout's private mListener
        // field and called directly, as a pull would. The wait ends when exactly two medical_info
        // entries are stored, keyed by type.
        val sent = session.waitFor { BackendServer.stored(session.email, "medical_info").associate { it["type"].asString to it["value"].asString }.takeIf { it.size == 2 } }
        assertEquals("Bob Client", sent!!["emergency_contact_name"])
        assertTrue(sent["main_goal"]!!.isNotEmpty())
    }

    @Test
    fun activatingManuallyOpensTheActivationPageOnceThePromptIsAccepted() {
        val detail = openClient(coachHome())
        // Only an OkCancelDialog showing the activation warning counts; accepting it opens the
        // activation page.
        find(tab(detail, 4), ActivateCoachClientCard::class.java)!!.findViewById<View>(R.id.right_button).performClick()
        (dialogShowing(detail.getString(R.string.activation_by_coach_warning)) as OkCancelDialog).okButton.performClick()
        val page = session.next<ActivateCoachClientWebViewActivity>()
        // The page's link must end with the invite path and the activation key that the backend
        // stored for the first client.
        val key = BackendServer.stored(session.email, "coach/client")[0]["activation_key"].asString
        assertTrue(page.intent.getStringExtra(ActivateCoachClientWebViewActivity.EXTRA_ACTIVATION_LINK)!!.endsWith("/signup/invite/$key"))
    }

    @Test
    fun closingTheCoachingTipHidesIt() {
        val detail = openClient(coachHome())
        tab(detail, 3)
        val tip = detail.supportFragmentManager.fragments.first { it is CoachClientCoachingFragment }.requireView().findViewById<TipCard>(R.id.coach_tip_card)
        assertTrue(tip.isShown)
        tip.findViewById<View>(R.id.close_icon).performClick()
        // Idling one second of looper time lets the work posted after the close run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(tip.isShown)
    }

    @Test
    fun theMedicalCardIsFilledOnTheMainThread() {
        val card = find(tab(openClient(coachHome()), 3), MedicalCard::class.java)!!
        // Waits for the empty emergency-contact message, then checks that no wrong-thread
        // exception was logged, which Android raises when a view is changed off the main thread.
        assertNotNull(session.waitFor { card.findViewById<View>(R.id.no_emergency_contact_message).takeIf { it.isShown } })
        assertTrue(ShadowLog.getLogs().none { it.throwable is ViewRootImpl.CalledFromWrongThreadException })
    }

    @Test
    fun proStatusIsSaved() {
        val detail = openClient(coachHome())
        detail.findViewById<View>(R.id.client_info).performClick()
        val pro = session.next<ClubMemberProDetailActivity>()
        // The switch row is tapped once before saving, so the stored client must read is_pro as
        // true.
        pro.findViewById<View>(R.id.pro_switch_row).performClick()
        pro.findViewById<View>(R.id.pro_save).performClick()
        assertEquals(true, session.waitFor { pro.isFinishing.takeIf { it } })
        assertTrue(BackendServer.stored(session.email, "coach/client")[0].get("is_pro").asBoolean)
    }

    @Test
    fun addedClientGetsTheInvitation() {
        // addClient built a home with one client, so the new client is the last one the backend
        // stored, as checked below.
        addClient("Cor", "New", "cor@example.org")
        val detail = session.next<BriroToActivity>()
        assertEquals("Cor New", detail.findViewById<TextView>(R.id.coach_name).text.toString())
        // The first button asks for the invitation, confirmed by a dialog naming the client's
        // e-mail.
        detail.findViewById<View>(R.id.first_button).performClick()
        assertNotNull(dialogShowing(detail.getString(R.string.invite_email_sent_to, "cor@example.org")))
        assertTrue(BackendServer.stored(session.email, "coach/client").last().has("invitation_date"))
    }

    @Test
    fun atTheClientLimitTheUpgradePromptOpensTheTiersWhichCanNotLoadPrices() {
        // With five clients, the wait confirms the list shows all five before the add button is
        // tapped.
        val home = coachHome(5)
        session.waitFor { home.findViewById<RecyclerView>(R.id.client_list).takeIf { it.adapter!!.itemCount == 5 } }
        home.findViewById<View>(R.id.fab_add_client).performClick()
        val prompt = dialogShowing(home.getString(R.string.upgrade_membership)) as AlertDialog
        // Accepting the upgrade prompt opens the membership tiers screen.
        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick()
        val tiers = session.next<CoachMembershipActivity>()
        // The tiers screen must show the prices error dialog.
        assertNotNull(dialogShowing(tiers.getString(R.string.coach_membership_prices_error)))
    }

    @Test
    fun aBoughtMembershipIsSentOnceAndTheClubKeepsItsTierAfterARefresh() {
        // A freemium coach: the club it coaches is its freemium coaching business.
        val clubId = BackendServer.addCoach(session.email, session.password).getAsJsonArray("jalmerio_ids")[0].asLong
        // The club stored here has the same id as the coach's club and has freemium coaching on.
        BackendServer.addClub(JsonParser.parseString("""{"id": $clubId, "name": "Fit", "url_id": "fit", "domain": "fit.example.org", "android_application_id": "",
            "ios_app_id": "", "country_code": "NL", "street_name": "Main street", "formatted_address": "Main street 1", "lang": "en", "freemium_coaching": true}""").asJsonObject)
        val home = coachHome()
        // Waits on the Me tab for the upgrade entry, then taps it.
        clickText(meTab(home, home.getString(R.string.upgrade_to_premium)), home.getString(R.string.upgrade_to_premium))
        val tiers = session.next<CoachMembershipActivity>()
        // No store runs here, so the acknowledge callback gets a purchase the store acknowledged: it stores the
        // payment and the screen schedules the payment sync, which runs a few seconds later.
        MultiCallbackHandler(tiers.presenter.coachIabInteractor, Purchase("""{"productId": "coach_membership_silver", "purchaseToken": "t1"}""", ""), tiers.presenter)
            .onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build())
        // Each poll idles one second of looper time, so the payment sync's delay passes on the
        // test clock; the wait ends when the stored payment data has been emptied.
        assertNotNull(session.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            VelratoAppBase.prefs.getString("coach.coach_membership_payment_data")?.takeIf { it.isEmpty() }
        })
        // Exactly one iab payment is stored, with a payload naming the coaching membership and the
        // club id, so the purchase was sent once.
        assertEquals(listOf("coaching_membership:$clubId"), BackendServer.stored(session.email, "payment/iab").map { it["developerPayload"].asString })

        // Back on home, its sync reads the club again from the server.
        assertEquals(true, session.waitFor { tiers.isFinishing.takeIf { it } })
        // Going back to the coach home is what starts its sync.
        session.back<IxvoRioActivity>()
        val work = WorkManager.getInstance(session.app)
        // Waits until all sync work with the sync tag has finished before reading the club's tier
        // from preferences.
        session.waitFor { work.getWorkInfosByTag(SyncWorkerManager.SYNC_TAG).get().takeIf { infos -> infos.all { it.state.isFinished } } }
        assertEquals("coach_membership_silver", VelratoAppBase.prefs.getString("primary_club.coach_app_membership_type"))
        // Back on the Me tab from another tab, its shortcuts show the bought tier.
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(0)
        // The Me tab is left and opened again, so its shortcuts are rebuilt, and they must list
        // the silver tier.
        meTab(home, home.getString(R.string.tier_silver))
    }

    @Test
    fun addedCreditsChangeTheBalanceAndAreListedInTheHistory() {
        val detail = openClient(coachHome())
        // Tab 4 is the account tab, which holds the products list.
        tab(detail, 4)
        val products = session.waitFor { detail.findViewById<RecyclerView>(R.id.products_list).takeIf { it.adapter!!.itemCount > 0 } }!!
        clickFirst(products)
        val credit = session.next<ClubMemberCreditDetailActivity>()
        credit.findViewById<View>(R.id.add_button).performClick()
        // Three increases on a balance of 4 mean the row must later show 7.
        repeat(3) { credit.findViewById<View>(R.id.increase_credit).performClick() }
        credit.findViewById<TextView>(R.id.description).text = "Three bonus classes"
        credit.findViewById<View>(R.id.save_button).performClick()
        session.waitFor { credit.isFinishing.takeIf { it } }
        session.back<BriroToActivity>()
        // The card loads the credits again: the balance follows the adjustment.
        assertNotNull(session.waitFor {
            products.measure(0, 0)
            products.layout(0, 0, 1000, 2000)
            // The list is laid out again on each poll so the rebound first row can show the new
            // balance.
            products.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { viewWithText(it, "7") != null }
        })
        clickFirst(products)
        val again = session.next<ClubMemberCreditDetailActivity>()
        // The saved description must appear in the reopened credit's history list.
        assertNotNull(session.waitFor { viewWithText(again.findViewById(R.id.history_list), "Three bonus classes") })
    }

    @Test
    fun aDisconnectedClientIsNoLongerTheCoachsClient() {
        val detail = openClient(coachHome())
        // Disconnecting from the account tab asks first; the wait closes only after the OK of that
        // OkCancelDialog.
        tab(detail, 4).findViewById<View>(R.id.disconnect_button).performClick()
        (dialogShowing(detail.getString(R.string.disconnect_client_message)) as OkCancelDialog).okButton.performClick()
        assertEquals(true, session.waitFor { detail.isFinishing.takeIf { it } })
        // The backend must hold no client for the coach once the detail screen has closed.
        assertTrue(BackendServer.stored(session.email, "coach/client").isEmpty())
    }

    @Test
    fun aClientWithAnEmailAddressInUseIsRefusedWithTheServersWordsAndNotKept() {
        // The e-mail belongs to an existing member, so adding it as a client must be refused, with
        // the server's message shown in a dialog.
        BackendServer.addMember("eva@example.org", "secret1")
        addClient("Eva", "Echo", "eva@example.org")
        assertNotNull(dialogShowing("This e-mail address is in use"))
        val db = Virtuagym.database!!.readableDatabase
        // Waits until no local coach_client row has that e-mail, so the refused client is not
        // kept.
        assertNotNull(session.waitFor { DatabaseUtils.queryNumEntries(db, "coach_client", "email = ?", arrayOf("eva@example.org")).takeIf { it == 0L } })
    }

    @Test
    fun theCoachsOwnTabShowsItsProfileAndAccountShortcuts() {
        val home = coachHome()
        // A club's coach (no freemium coaching) is offered feedback; a freemium coach its membership and the FAQ.
        val root = meTab(home, home.getString(R.string.menu_give_feedback))
        assertTrue(find(root, CoachUserProfileCard::class.java)!!.isShown)
        clickText(root, home.getString(R.string.menu_give_feedback))
        session.idle()
        // The feedback choice must list exactly two options.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().listView.adapter.count)
    }

    @Test
    fun theCoachsProfessionalProfileOpensFromItsOwnTabAndItsEditorHoldsIt() {
        // The coach finder feature is offered before the home opens.
        BackendServer.offerFeatures("enable_coach_finder")
        val home = coachHome()
        BackendServer.addItem(session.email, "coach_profile", JsonObject().apply {
            addProperty("firstname", "Cas")
            addProperty("lastname", "Coach")
            addProperty("job_title", "Personal trainer")
            addProperty("bio", "Ten years of coaching")
        }, false)
        clickText(meTab(home, home.getString(R.string.professional_profile)), home.getString(R.string.professional_profile))
        val profile = session.next<CoachDetailActivity>()
        // The edit button is tapped only once it is shown on the coach detail.
        session.waitFor { profile.findViewById<View>(R.id.fab_button).takeIf { it.isShown } }!!.performClick()
        val editor = session.next<ProfessionalProfileEditorActivity>()
        // The editor must hold the job title and the bio from the backend's profile.
        assertEquals("Personal trainer", editor.findViewById<TextView>(R.id.profession).text.toString())
        assertEquals("Ten years of coaching", editor.findViewById<TextView>(R.id.bio).text.toString())
    }

    @Test
    fun aProductDialogRebuiltByARotationClosesAndTheProductIsAddedThroughANewOne() {
        BackendServer.offerFeatures("enable_coach_finder")
        val home = coachHome()
        BackendServer.addItem(session.email, "coach_profile", JsonObject().apply { addProperty("bio", "Coaching") }, false)
        clickText(meTab(home, home.getString(R.string.professional_profile)), home.getString(R.string.professional_profile))
        val profile = session.next<CoachDetailActivity>()
        session.waitFor { profile.findViewById<View>(R.id.fab_button).takeIf { it.isShown } }!!.performClick()
        // The product dialog is opened and idled so it is attached before the rotation.
        session.next<ProfessionalProfileEditorActivity>().findViewById<View>(R.id.add_product_holder).performClick()
        session.idle()
        // The editor rebuilt by the rotation must hold no AddEditProductDialog fragment.
        val editor = session.rotate<ProfessionalProfileEditorActivity>()
        assertEquals(emptyList<Any>(), editor.supportFragmentManager.fragments.filterIsInstance<AddEditProductDialog>())

        editor.findViewById<View>(R.id.add_product_holder).performClick()
        // A new tap opens a fresh dialog, found by its title text; its positive button adds the
        // typed product.
        val dialog = dialogShowing(editor.getString(R.string.coach_product_dialog_title))!!
        // Only the product name is filled in before the positive button is tapped.
        dialog.findViewById<TextView>(R.id.product_name_input).text = "Personal training"
        (dialog as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        assertNotNull(viewWithText(editor.findViewById(R.id.my_products_container), "Personal training"))
    }

    @Test
    fun signUpRegistersTheCoachWithTheTypedCredentialsAndItsBusinessAsItsClubAndOpensTheCoachHome() {
        // The launched screen is the access screen, whose sign-up takes the typed e-mail and
        // password.
        val access = session.launch<android.app.Activity>()
        for ((field, text) in listOf(R.id.email to "new.coach@example.org", R.id.password to "secret1")) {
            access.findViewById<TextView>(field).text = text
        }
        access.findViewById<View>(R.id.access_signup).performClick()
        val registration = session.next<CoachOnboardingActivity>()
        // The e-mail typed on the access screen carries over into the registration form.
        assertEquals("new.coach@example.org", registration.findViewById<TextView>(R.id.email).text.toString())
        for ((field, text) in listOf(R.id.first_name to "Nina", R.id.last_name to "Coach")) {
            registration.findViewById<TextView>(field).text = text
        }
        registration.findViewById<View>(R.id.next).performClick()
        // Idling after next lets the second step's business fields appear before they are filled.
        session.idle()
        for ((field, text) in listOf(R.id.business_name to "Nina Fit", R.id.business_phone to "0612345678")) {
            registration.findViewById<TextView>(field).text = text
        }
        registration.findViewById<View>(R.id.create_account).performClick()
        // The account and its club are made and synced: the four explainer pages come in, the last one's button starts.
        assertNotNull(session.waitFor { registration.findViewById<View>(R.id.bottom_content).takeIf { it.isShown } })
        val next = registration.findViewById<TextView>(R.id.onboarding_next_button)
        // Three taps move from the first explainer page to the fourth, whose button then reads get
        // started; one more tap opens the coach home.
        repeat(3) {
            next.performClick()
            session.idle()
        }
        assertEquals(registration.getString(R.string.get_started), next.text.toString())
        next.performClick()
        session.next<IxvoRioActivity>()
        // The business name typed during sign-up becomes the primary club's name in preferences.
        assertEquals("Nina Fit", VelratoAppBase.prefs.getString("primary_club.name"))
    }
}
