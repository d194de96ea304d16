/*
 * Checks the stream item detail screen for a group post. openPost seeds a member named Ann, opens
 * the groups overview through GroupOverviewTest, and adds a private social update in group 7. It
 * waits for the groups to load, then goes from the Runners group's page to the post. The test
 * likes the post, sends a comment, and expects an author row reading Ann and a like count of one.
 * openPost sits in the companion object and takes the session as an argument, so it can be called
 * without an instance of this class.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewTest
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Stream item detail: a group's post opens; a like holds, and a sent comment comes back with its author. */
@RunWith(RobolectricTestRunner::class)
class StreamItemDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun likeHoldsAndCommentShowsItsAuthor() {
        val detail = openPost(session)
        detail.findViewById<View>(R.id.like_touch_area).performClick()
        detail.findViewById<EditText>(R.id.send_comment_text).setText("Count me in")
        detail.findViewById<View>(R.id.send_comment_button).performClick()

        // The author row exists only once the sent comment is back; the like count is read after
        // this wait.
        val author = session.waitFor { detail.findViewById<TextView>(R.id.comment_username) }
        assertEquals("Ann", author!!.text.toString())
        assertEquals("1", detail.findViewById<TextView>(R.id.number_of_likes).text.toString())
    }

    companion object {
        /** Ann posts in the Runners group; opens the post from the group's page. */
        fun openPost(session: AppSession): StreamItemDetailActivity {
            // addMember registers the session's login on the backend, the returned object's
            // firstname is set to Ann, and its id becomes the post's user_id.
            val ann = BackendServer.addMember(session.email, session.password).apply { addProperty("firstname", "Ann") }
            val groups = GroupOverviewTest.openGroups(session)
            // The post is seeded only after the groups screen is open, with group_id 7 and Ann's
            // id as its author.
            BackendServer.addItem(session.email, "social_update", JsonParser.parseString(
                """{"id": 31, "group_id": 7, "user_id": ${ann["id"]}, "username": "Ann", "text": "Run on Sunday?", "comments_enabled": true, "is_private": true}""").asJsonObject)
            // Waits until the presenter holds at least four groups across all its keys, so the
            // list is filled before Runners is clicked by its text.
            session.waitFor { groups.presenter.groupsByKey.values.flatten().size.takeIf { it >= 4 } }
            clickText(groups.findViewById(R.id.list), "Runners")
            val group = session.next<GroupDetailActivity>()
            // findViewById returns the first card view on the group page, and the wait clicks it
            // once it exists to open the post.
            session.waitFor { group.findViewById<View>(R.id.card) }!!.performClick()
            val detail = session.next<StreamItemDetailActivity>()
            // Returns only after the like area exists, so callers can click it at once.
            session.waitFor { detail.findViewById<View>(R.id.like_touch_area) }
            return detail
        }
    }
}
