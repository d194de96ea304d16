package velrato.android.virtuagym.presentation.screen.home.explore

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.exploreTab
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** The explore tab: its search bar opens the explore search; the activities card offers the club's activities and opens one. */
@RunWith(RobolectricTestRunner::class)
class HomeExploreTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** The club's activity "Squat", as its staff would set it up. */
    private fun squat() = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
        """{"name":"Squat","type":2,"default_sets":2,"reps_per_set":[10,10],"enabled":true}""").asJsonObject, true)

    @Test
    fun searchBarFindsAnActivity() {
        squat()
        session.exploreTab().findViewById<android.view.View>(R.id.search_bar_card).performClick()
        val search = session.next<ExploreSearchActivity>()
        search.findViewById<TextView>(R.id.search).text = "Squat"

        assertNotNull(session.waitFor { viewWithText(search.findViewById(R.id.list), "Squat") })
    }

    @Test
    fun activitiesCardOpensAnActivity() {
        BackendServer.offerFeatures("enable_activity_calendar")
        squat()
        val card = session.exploreTab().findViewById<android.view.ViewGroup>(R.id.explore_cards)
            .let { cards -> (0 until cards.childCount).map { cards.getChildAt(it) }.first { it is ActivitiesExploreCard } }
        val list = card.findViewById<RecyclerView>(R.id.list)
        assertNotNull(session.waitFor { viewWithText(list, "Squat") })
        clickText(list, "Squat")

        assertNotNull(session.next<android.app.Activity>())
    }
}
