package velrato.android.virtuagym.presentation.screen.progress

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Progress tracking from the Me tab: the progress card logs a weight and shows it.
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

    @Test
    fun cardLogsAWeight() {
        val card = progressCard()
        card.logCardButton!!.performClick()
        enterValue("81")

        assertNotNull(session.waitFor { card.findViewById<TextView>(R.id.current_metric_value).text.takeIf { it.contains("81") } })
    }
}
