/*
 * Opens home, adds one joined and one unjoined challenge to the backend, and follows the header
 * action of the explore tab's challenge card into the overview. The tests poll the overview
 * presenter's item list, first for its sub-header and then for the challenge names a search
 * leaves. A search that matches nothing is checked through the visibility of the empty-state view.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeSubHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Challenge overview: "show all" on the explore tab's challenges lists the joined ones under their header; the search bar finds by name. */
@RunWith(RobolectricTestRunner::class)
class ChallengeOverviewTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun joinedChallengesShowUnderTheirHeader() {
        val overview = openOverview()

        // The title counts the single joined challenge that openOverview added.
        val header = session.waitFor { overview.presenter.items.filterIsInstance<ChallengeSubHeaderItem>().firstOrNull() }
        assertEquals("Joined (1)", header?.title)
    }

    @Test
    fun searchListsOnlyTheMatchingChallenges() {
        val overview = openOverview()
        // Waits for the first load to reach the presenter before typing, so the search works on a
        // loaded list.
        session.waitFor { overview.presenter.items.filterIsInstance<ChallengeSubHeaderItem>().firstOrNull() }
        val search = overview.findViewById<EditText>(R.id.search)
        // Setting text on the search field is all the search needs; no submit is sent.
        search.setText("Plank")
        // The mapped list must equal exactly one name, so it can hold no header or other
        // non-challenge item either, since those map to null.
        assertNotNull(session.waitFor { overview.presenter.items.map { (it as? ChallengeItem)?.challenge?.name }.takeIf { it == listOf("Plank week") } })

        search.setText("zzzz")
        // A search that matches nothing must show the empty-state view.
        assertNotNull(session.waitFor { overview.findViewById<View>(R.id.empty_state).takeIf { it.visibility == View.VISIBLE } })
    }

    /** Home with a joined challenge (Step month) and another (Plank week); "show all" on the explore tab's challenges. */
    private fun openOverview(): ChallengeOverviewActivity {
        val home = session.home<HomeActivity>()
        // The challenges are added after home is open, before the explore card's action is tapped.
        for (json in listOf("""{"name": "Step month", "joined": true}""", """{"name": "Plank week", "joined": false}""")) {
            BackendServer.addItem(session.email, "challenge", JsonParser.parseString(json).asJsonObject)
        }
        val cards = home.findViewById<ViewGroup>(R.id.explore_cards)
        // Only direct children of the explore cards container are searched, and the first
        // ChallengeExploreCard among them is used.
        val challengeCard = (0 until cards.childCount).map(cards::getChildAt).filterIsInstance<ChallengeExploreCard>().first()
        challengeCard.findViewById<View>(R.id.card_header_action).performClick()
        return session.next()
    }
}
