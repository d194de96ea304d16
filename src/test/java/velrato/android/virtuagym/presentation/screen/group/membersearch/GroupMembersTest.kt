/*
 * Checks that a group's member count opens a list showing another member who joined the same
 * group. The test reaches the overview through openGroups and then seeds a second member, Bob,
 * with a joined entry for group 7. It goes from overview to detail to members, and only then looks
 * for Bob's first name on the members screen.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch

import android.view.View
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewTest
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** Group members: the member count in a group's header lists the other members who joined it. */
@RunWith(RobolectricTestRunner::class)
class GroupMembersTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun memberCountListsTheOtherMembers() {
        val overview = GroupOverviewTest.openGroups(session)
        // The firstname property is set on the member object that addMember returns. This is the
        // text later searched for on the members screen.
        BackendServer.addMember("bob@example.org", "secret2").addProperty("firstname", "Bob")
        // The group id 7 matches the Runners group that openGroups seeds, so Bob joins that same
        // group.
        BackendServer.addItem("bob@example.org", "group", JsonParser.parseString("""{"id": 7, "group_id": 7, "joined": 1}""").asJsonObject)
        session.waitFor { overview.presenter.groupsByKey.values.flatten().size.takeIf { it >= 4 } }
        clickText(overview.findViewById(R.id.list), "Runners")
        val detail = session.next<GroupDetailActivity>()
        // Clicking is only possible once the member-count view exists, and !! fails the test if
        // waitFor never finds it.
        session.waitFor { detail.findViewById<View>(R.id.group_members) }!!.performClick()
        val members = session.next<GroupMembersActivity>()

        assertNotNull(session.waitFor { viewWithText(members.window.decorView, "Bob") })
    }
}
