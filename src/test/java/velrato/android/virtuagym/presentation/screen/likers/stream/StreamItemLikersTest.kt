/*
 * Opens a post through StreamItemDetailTest.openPost, likes it, follows the likers button to
 * StreamItemLikersActivity, and waits until a view with the text "Ann" appears there. session.next
 * picks up the activity that the click started, so the click must come before it.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream

import android.view.View
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.likers.stream.view.StreamItemLikersActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.StreamItemDetailTest
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import velrato.android.virtuagym.viewWithText

/** Post likers: after a like, the post's likers line lists who liked it. */
@RunWith(RobolectricTestRunner::class)
class StreamItemLikersTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun likersLineListsTheLiker() {
        val detail = StreamItemDetailTest.openPost(session)
        detail.findViewById<View>(R.id.like_touch_area).performClick()
        // The likers button is clicked only once it is shown; takeIf returns null until then,
        // which keeps waitFor polling.
        session.waitFor { detail.findViewById<View>(R.id.likers_button).takeIf { it.isShown } }!!.performClick()
        val likers = session.next<StreamItemLikersActivity>()

        assertNotNull(session.waitFor { viewWithText(likers.window.decorView, "Ann") })
    }
}
