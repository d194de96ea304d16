/*
 * Opens the diary from the plan tab's week widget and waits for its list to finish loading. It
 * then checks the list's first item.
 */
package velrato.android.virtuagym.presentation.screen.diary

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.planTabWeekWidget
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Diary: "show all" of the plan tab's week widget opens the diary, which lists today under its header. */
@RunWith(RobolectricTestRunner::class)
class DiaryTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun showAllOpensTheDiaryOnToday() {
        // The header action of the week widget card is its "show all" link.
        session.planTabWeekWidget().findViewById<View>(R.id.card_header_action).performClick()
        val diary = session.next<DiaryActivity>()
        // The list only counts once the loader is gone; until then the lambda yields null and
        // waitFor keeps waiting.
        val list = session.waitFor { diary.findViewById<RecyclerView>(R.id.list).takeIf { diary.findViewById<View>(R.id.loader).visibility == View.GONE } }
        assertNotNull("the diary stays loading", list)
        // The first item must have view type 1.
        assertEquals(1, list!!.adapter!!.getItemViewType(0))
    }
}
