/*
 * Walks a member from the groups overview to another member's profile, likes that profile, and
 * checks that its likers list shows the liking member's first name. BackendServer gets the
 * logged-in member, named Ann, before the overview opens, and gets Bob and his group membership
 * afterwards. For that reason the test waits for the presenter to hold at least four groups before
 * tapping Runners. Each later screen is taken with session.next after the tap that starts it.
 */
package velrato.android.virtuagym.presentation.screen.likers.user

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
import velrato.android.virtuagym.presentation.screen.likers.user.view.UserLikersActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** Profile likers: a member who likes another member's profile (opened from a group's members) finds themself among its likers. */
@RunWith(RobolectricTestRunner::class)
class UserLikersTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun likedProfileListsTheLiker() {
        // The session's own account gets the first name that the likers list is searched for at
        // the end.
        BackendServer.addMember(session.email, session.password).addProperty("firstname", "Ann")
        val overview = GroupOverviewTest.openGroups(session)
        BackendServer.addMember("bob@example.org", "secret2").addProperty("firstname", "Bob")
        BackendServer.addItem("bob@example.org", "group", JsonParser.parseString("""{"id": 7, "group_id": 7, "joined": 1}""").asJsonObject)
        // Counts the entries across all grouped lists; below four, takeIf yields null and waitFor
        // keeps polling.
        session.waitFor { overview.presenter.groupsByKey.values.flatten().size.takeIf { it >= 4 } }
        clickText(overview.findViewById(R.id.list), "Runners")
        val detail = session.next<GroupDetailActivity>()
        session.waitFor { detail.findViewById<View>(R.id.group_members) }!!.performClick()
        val members = session.next<GroupMembersActivity>()
        session.waitFor { viewWithText(members.window.decorView, "Bob") }
        clickText(members.window.decorView, "Bob")
        val profile = session.next<UserProfileActivity>()
        val list = profile.window.decorView
        session.waitFor { list.findViewById<View>(R.id.profile_like) }!!.performClick()
        Thread.sleep(1000) // the like is sent in the background
        // After the pause, idle runs the work posted to the main looper, so the like's outcome is
        // handled before the likers button is tapped.
        session.idle()
        list.findViewById<View>(R.id.profile_likers).performClick()
        val likers = session.next<UserLikersActivity>()

        assertNotNull(session.waitFor { viewWithText(likers.window.decorView, "Ann") })
    }
}
