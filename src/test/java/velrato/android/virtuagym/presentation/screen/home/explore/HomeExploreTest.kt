package velrato.android.virtuagym.presentation.screen.home.explore

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.clubLegsWorkout
import velrato.android.virtuagym.exploreTab
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** The explore tab: its search bar opens the explore search, whose results open and add to the diary; the activities card offers the club's activities and opens one. */
@RunWith(RobolectricTestRunner::class)
class HomeExploreTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    /** The club's activity "Squat", as its staff would set it up. */
    private fun squat() = BackendServer.addItem(session.email, "activity/definition", JsonParser.parseString(
        """{"name":"Squat","type":2,"default_sets":2,"reps_per_set":[10,10],"enabled":true}""").asJsonObject, true)

    /** The explore search from the explore tab's search bar, once [text] typed there lists a result by that name. */
    private fun search(text: String): ExploreSearchActivity {
        val home = session.exploreTab()
        // As a member would, it is typed once the login's sync has brought the club's items and the screen shows no recent searches.
        val work = WorkManager.getInstance(session.app)
        session.waitFor { work.getWorkInfosByTag(SyncWorkerManager.SYNC_TAG).get().takeIf { infos -> infos.all { it.state.isFinished } } }
        home.findViewById<View>(R.id.search_bar_card).performClick()
        val search = session.next<ExploreSearchActivity>()
        session.waitFor { search.findViewById<View>(R.id.empty_text).takeIf { it.isShown } }
        search.findViewById<TextView>(R.id.search).text = text
        session.waitFor { viewWithText(search.findViewById(R.id.list), text) }
        return search
    }

    /** [screen] has finished: its result reaches [caller], as on a device. */
    private fun returnTo(caller: Activity, screen: Activity) =
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    /** Once [detail] of [name] loads, its Add to today: the result reaches [search], which opens the diary listing [name]. */
    private fun addToToday(search: ExploreSearchActivity, detail: Activity, name: String) {
        assertNotNull("$name does not load", session.waitFor { detail.findViewById<TextView>(R.id.action_button).text.takeIf { it.isNotEmpty() } })
        detail.findViewById<View>(R.id.action_button).performClick()
        session.waitFor { detail.isFinishing.takeIf { it } }
        returnTo(search, detail)

        val diary = session.next<DiaryActivity>()
        assertNotNull(session.waitFor { viewWithText(diary.window.decorView, name) })
    }

    @Test
    fun activityFoundBySearchIsAddedToTodayAndShownInTheDiary() {
        squat()
        val search = search("Squat")
        clickText(search.findViewById(R.id.list), "Squat")
        addToToday(search, session.next<ActivityDetailActivity>(), "Squat")
    }

    @Test
    fun workoutFoundBySearchOpensAlsoFromTheRecentSearchesAndItsAddedDayShowsInTheDiary() {
        session.clubLegsWorkout()
        val search = search("Legs")
        clickText(search.findViewById(R.id.list), "Legs")
        session.next<WorkoutDetailActivity>()
        session.back<ExploreSearchActivity>()
        // With the text cleared, the recent searches list it.
        search.findViewById<TextView>(R.id.search).text = ""
        session.waitFor { viewWithText(search.findViewById(R.id.list), search.getString(R.string.explore_search_clear)) }
        clickText(search.findViewById(R.id.list), "Legs")
        addToToday(search, session.next<WorkoutDetailActivity>(), "Legs")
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
