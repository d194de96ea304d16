package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

/**
 * Pages of days around today: page [TODAY_POSITION] is today, each page before or after it one
 * day earlier or later. The context must be the hosting FragmentActivity.
 */
abstract class DayAdapter(context: Context) : FragmentStateAdapter(context as FragmentActivity) {

    /** The start of the day shown at [position]. */
    fun getCalendar(position: Int): Timestamp {
        val calendar = Timestamp.now().startOfDay().toCalendar()
        calendar.add(Calendar.DAY_OF_MONTH, position - TODAY_POSITION)
        return Timestamp.fromMillis(calendar.timeInMillis)
    }

    fun getPosition(day: Timestamp): Int = TODAY_POSITION + Timestamp.now().daysBetween(day)

    override fun getItemCount(): Int = 2 * TODAY_POSITION

    companion object {
        const val TODAY_POSITION = 10000
    }
}
