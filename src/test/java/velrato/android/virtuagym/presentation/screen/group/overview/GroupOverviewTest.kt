/*
 * Checks that the group overview's other-groups section holds only the group the member has not
 * joined. The companion helper openGroups does the setup. It starts home, seeds one joined and one
 * unjoined group for the session's member, finds the joined-groups card among home's cards and
 * taps its header action to open the full overview. The group detail and group members tests call
 * the same helper, so all three share this data and path.
 */
package velrato.android.virtuagym.presentation.screen.group.overview

import android.view.View
import android.view.ViewGroup
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter.MapKey
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Group overview: "show all" on the Me tab's groups card lists the joined groups, then only the others. */
@RunWith(RobolectricTestRunner::class)
class GroupOverviewTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun otherGroupsLeaveTheJoinedOnesOut() {
        val overview = openGroups(session)

        // ifEmpty turns an empty list into null. This keeps the wait going until the other-groups
        // entry actually has items, instead of ending on an empty list.
        val other = session.waitFor { overview.presenter.groupsByKey[MapKey.OTHER_GROUPS]?.ifEmpty { null } }
        // Lifters has joined 0 and is expected here alone. Runners has joined 1, so it must not
        // appear in this section.
        assertEquals(listOf("Lifters"), other!!.map { (it as GroupOverviewItem).name })
    }

    companion object {
        /** Home with a joined group (Runners, 7) and another (Lifters, 8); opens all groups from the Me tab. */
        fun openGroups(session: AppSession): GroupOverviewActivity {
            val home = session.home<HomeActivity>()
            for (json in listOf("""{"id": 7, "group_id": 7, "name": "Runners", "joined": 1, "pending_invitation": 0, "nr_members": 2}""",
                    """{"id": 8, "group_id": 8, "name": "Lifters", "joined": 0, "pending_invitation": 0}""")) {
                // The groups are stored on the backend only after home has started. Callers
                // therefore wait on the presenter's lists before reading them.
                BackendServer.addItem(session.email, "group", JsonParser.parseString(json).asJsonObject)
            }
            // The card list is taken as the parent of the achievement card. first() throws if no
            // JoinedGroupsCard is among its children.
            val cards = home.findViewById<View>(R.id.achievement_card).parent as ViewGroup
            val card = (0 until cards.childCount).map(cards::getChildAt).filterIsInstance<JoinedGroupsCard>().first()
            card.findViewById<View>(R.id.card_header_action).performClick()
            // The activity type for next is inferred from the return type, GroupOverviewActivity.
            return session.next()
        }
    }
}
