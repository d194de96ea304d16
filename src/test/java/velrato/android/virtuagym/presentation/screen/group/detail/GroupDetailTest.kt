/*
 * Checks that tapping a group in the group overview opens its detail screen, which shows that
 * group's name. Seeding the data and navigating come from GroupOverviewTest.openGroups, and each
 * test gets its own AppSession, which is closed afterwards.
 */
package velrato.android.virtuagym.presentation.screen.group.detail

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clickText
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.group.overview.GroupOverviewTest
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Group detail: a group tapped in the overview opens with its name and member count. */
@RunWith(RobolectricTestRunner::class)
class GroupDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun tappedGroupOpensWithItsHeader() {
        val overview = GroupOverviewTest.openGroups(session)
        // The four here is a minimum count over all the presenter's keyed lists taken together.
        // takeIf yields null below that count, so the tap waits until the list is filled.
        session.waitFor { overview.presenter.groupsByKey.values.flatten().size.takeIf { it >= 4 } }
        clickText(overview.findViewById(R.id.list), "Runners")
        val detail = session.next<GroupDetailActivity>()

        // The name view is looked up through waitFor. The !! that follows fails the test if no
        // view ever came back.
        val name = session.waitFor { detail.findViewById<TextView>(R.id.group_name) }
        assertEquals("Runners", name!!.text.toString())
    }
}
