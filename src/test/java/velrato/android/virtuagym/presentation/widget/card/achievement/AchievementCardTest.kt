/*
 * Seeds three achievement definitions and two instances for the member: one unlocked at progress 1
 * of a goal of 1, and one at 4 of 10. The third definition gets no instance. The test then opens
 * the home screen and counts the children of the achievement card's content, expecting one per
 * definition.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement

import android.view.ViewGroup
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Achievement card: the Me tab shows the unlocked, then the in-progress, then the locked achievements, each once. */
@RunWith(RobolectricTestRunner::class)
class AchievementCardTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun eachAchievementShowsOnce() {
        val userId = BackendServer.addMember(session.email, session.password).get("id").asLong
        // Each seed pairs an endpoint kind with its JSON. The instances carry the id the backend
        // gave the member, so they belong to the logged-in user.
        val seeds = listOf("definitions" to """{"id": 1, "name": "First workout", "goal": 1}""",
            "definitions" to """{"id": 2, "name": "Ten workouts", "goal": 10}""",
            "definitions" to """{"id": 3, "name": "Fifty workouts", "goal": 50}""",
            "instances" to """{"id": 11, "achievement_definition_id": 1, "user_id": $userId, "progress": 1, "unlocked": 1700000000}""",
            "instances" to """{"id": 12, "achievement_definition_id": 2, "user_id": $userId, "progress": 4}""")
        // Seeds are added in list order, so the definitions go in before the instances that refer
        // to them.
        seeds.forEach { (kind, json) -> BackendServer.addItem(session.email, "achievements/$kind", JsonParser.parseString(json).asJsonObject) }
        val home = session.home<HomeActivity>()

        val card = home.findViewById<AchievementCard>(R.id.achievement_card)
        // takeIf skips a zero count, so the wait ends at the first non-empty content and returns
        // that count.
        val items = session.waitFor { (card.contentView as ViewGroup).childCount.takeIf { it > 0 } }
        // One row each for the unlocked, in-progress and locked definition, with no duplicates.
        assertEquals(3, items)
    }
}
