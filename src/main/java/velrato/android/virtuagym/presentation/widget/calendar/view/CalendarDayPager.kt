/*
 * Hosts a ViewPager2 of per-day fragments in an inflated LinearLayout and reports which day is on
 * screen. The adapter starts at page 10000, and each position maps to a Timestamp through
 * getCalendar. Page selections go to pageListener, and day-fragment events pass through a
 * forwarding listener to the public listener.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class CalendarDayPager(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    init {
        // This must run before the second init block, which looks up day_pager_inner; Kotlin runs
        // init blocks in the order they are written.
        inflate(context, R.layout.widget_day_pager, this)
    }

    lateinit var adapter: CalendarDayAdapter
    /**
     * When null, clicks and range selections are ignored and long presses report false.
     */
    var listener: CalendarDayPageFragment.Listener? = null
    var pageListener: ((Timestamp) -> Unit)? = null

    private fun initDayPagerPageChangeCallback() = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
            /* no-op */
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            /* no-op */
        }

        override fun onPageSelected(position: Int) {
            // Converts the selected position into its day through the adapter before notifying
            // pageListener.
            pageListener?.invoke(adapter.getCalendar(position))
        }
    }

    private fun initDayPagerListener() = object : CalendarDayPageFragment.Listener {

        override fun onCalendarDayClicked(calendarDay: CalendarDay) {
            listener?.onCalendarDayClicked(calendarDay)
        }

        override fun onLongCalendarDayPressed(calendarDay: CalendarDay): Boolean {
            // Returns false when no listener is set, so the press counts as not handled.
            return listener?.onLongCalendarDayPressed(calendarDay) ?: false
        }

        override fun onStartEndSelected(startDay: CalendarDay, endDay: CalendarDay) {
            listener?.onStartEndSelected(startDay, endDay)
        }

        override fun onStartEndUnselected() {
            listener?.onStartEndUnselected()
        }

    }

    init {
        // The adapter receives the forwarding object rather than listener itself, so listener can
        // be set or replaced after construction.
        adapter = CalendarDayAdapter(context, initDayPagerListener())
        findViewById<ViewPager2>(R.id.day_pager_inner).adapter = adapter
        // initial page index of the day adapter
        findViewById<ViewPager2>(R.id.day_pager_inner).setCurrentItem(10000, false)
        // The callback is registered after the initial setCurrentItem, so that first jump is not
        // reported to pageListener.
        findViewById<ViewPager2>(R.id.day_pager_inner).registerOnPageChangeCallback(initDayPagerPageChangeCallback())
    }

    inner class CalendarDayAdapter(
        context: Context,
        val listener: CalendarDayPageFragment.Listener
    ) : DayAdapter(context = context) {
        /**
         * Each page fragment is built for the day at its position and gets the adapter's
         * forwarding listener.
         */
        override fun createFragment(position: Int): Fragment {
            return CalendarDayPageFragment.createInstance(getCalendar(position), listener)
        }
    }
}
