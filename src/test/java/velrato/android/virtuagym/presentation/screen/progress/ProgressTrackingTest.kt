package velrato.android.virtuagym.presentation.screen.progress

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.progress.detail.view.ProgressDetailAdapter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItem
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Progress tracking from the Me tab: the progress card logs a weight and shows it, and logs nothing without a value; the overview's
 * weight tracker logs, edits and deletes measurements; a metric chosen on the overview's edit screen
 * gets its card.
 */
@RunWith(RobolectricTestRunner::class)
class ProgressTrackingTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** A club with progress tracking, the platform's weight metric; home's Me tab; its progress card once it offers logging. */
    private fun progressCard(): ProgressCard {
        BackendServer.offerFeatures("enable_progress_tracker")
        BackendServer.addPlatformItem("bodymetric/definition", JsonParser.parseString(
            """{"key": "weight", "name": "Weight", "unit": "kg", "decimals": 0}""").asJsonObject)
        val home = session.home<HomeActivity>()
        val me = home.supportFragmentManager.fragments.indexOfFirst { it is HomeMeFragment }
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(me)
        session.idle()
        val card = home.supportFragmentManager.fragments[me].requireView().findViewById<ProgressCard>(R.id.progress_card)
        session.waitFor { card.logCardButton?.takeIf { it.visibility == View.VISIBLE } }
        return card
    }

    /** Types [value] into the value dialog the last tap opened and confirms it. */
    private fun enterValue(value: String) {
        session.idle()
        val dialog = ShadowDialog.getLatestDialog() as OkCancelDialog
        dialog.findViewById<EditText>(R.id.value_input).setText(value)
        dialog.okButton.performClick()
    }

    /** The Me tab's progress card opens the overview; it returns once its first metric card is there. */
    private fun overview(card: ProgressCard): ProgressOverviewActivity {
        card.performClick()
        val overview = session.next<ProgressOverviewActivity>()
        session.waitFor { cards(overview).getChildAt(0) }
        return overview
    }

    private fun cards(overview: Activity) = overview.findViewById<LinearLayout>(R.id.container)

    /** The stored values (kg) the tracker's detail lists, newest first, once [done] holds for them. */
    private fun entries(detail: Activity, done: (List<Float>) -> Boolean): List<Float>? = session.waitFor {
        (detail.findViewById<RecyclerView>(R.id.list).adapter as ProgressDetailAdapter).items
            .filterIsInstance<ProgressDetailListItem>().map { it.bodyMetric.value }.takeIf(done)
    }

    /** The detail's row at [position], scrolled into view. */
    private fun row(detail: Activity, position: Int): View {
        val list = detail.findViewById<RecyclerView>(R.id.list)
        list.scrollToPosition(position)
        session.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun cardLogsAWeight() {
        val card = progressCard()
        card.logCardButton!!.performClick()
        enterValue("81")

        assertNotNull(session.waitFor { card.findViewById<TextView>(R.id.current_metric_value).text.takeIf { it.contains("81") } })
    }

    @Test
    fun cardKeepsTheDialogOpenWithoutAValue() {
        progressCard().logCardButton!!.performClick()
        enterValue("")

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun trackerDetailLogsEditsAndDeletes() {
        val card = progressCard()
        card.logCardButton!!.performClick()
        enterValue("81")
        session.waitFor { card.findViewById<TextView>(R.id.current_metric_value).text.takeIf { it.contains("81") } }
        cards(overview(card)).getChildAt(0).performClick()
        val detail = session.next<Activity>()
        // The member logs the next value a moment later: a value at a stored measurement's second is taken as its edit.
        Thread.sleep(1100)
        session.waitFor { detail.findViewById<View>(R.id.log_value_button) }!!.performClick()
        enterValue("80")
        assertEquals(listOf(80f, 81f), entries(detail) { it.size > 1 })

        row(detail, 1).performClick()
        enterValue("79")
        assertEquals(listOf(79f, 81f), entries(detail) { 79f in it })

        row(detail, 2).performLongClick()
        session.idle()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).okButton.performClick()
        assertEquals(listOf(79f), entries(detail) { 81f !in it })
    }

    @Test
    fun chosenMetricGetsItsCard() {
        BackendServer.addPlatformItem("bodymetric/definition", JsonParser.parseString(
            """{"key": "waist", "name": "Waist", "unit": "cm", "decimals": 0}""").asJsonObject)
        val card = progressCard()
        shadowOf(overview(card)).clickMenuItem(R.id.menu_edit)
        val selector = session.next<ProgressMetricsSelectorActivity>()
        selector.findViewById<View>(R.id.fab_search).performClick()
        selector.findViewById<View>(R.id.search_bar).findViewById<EditText>(R.id.search).setText("wai")
        session.idle()
        clickText(selector.findViewById(R.id.search_list), "Waist")
        // Back, as a device runs it (Robolectric's back skips a screen's own finish).
        selector.finish()
        session.idle()

        val reopened = overview(card)
        assertNotNull(session.waitFor { viewWithText(cards(reopened), "Waist") })
    }
}
