/*
 * Shows a month calendar in a bottom sheet and hands the picked day back through a callback.
 * newInstance stores the starting day in the arguments and the callback in a plain field.
 * onViewCreated reads the day, wires the page's setup and listener, and hooks the previous and
 * next buttons to moveMonth. moveMonth steps the shared month calendar and redraws both the title
 * and the page. A tap on a day comes back through MonthCalendarPagerListener to onDaySelected.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarPageView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Bottom sheet with a month calendar to pick a day, opened on the given day's month. Picking a
 * day reports its start and closes the sheet. The callback is not kept over a recreation, so a
 * recreated sheet closes itself.
 */
class MonthCalendarBottomSheetFragment : BottomSheetDialogFragment(), MonthCalendarPagerListener {

    /**
     * Lives only in memory and not in the arguments, so it is null on a fragment the system
     * rebuilt; onViewCreated checks for that.
     */
    private var onDateSelected: ((Timestamp) -> Unit)? = null
    /**
     * Set in onViewCreated and changed in place by each moveMonth, so moveMonth must not run
     * before onViewCreated has set it.
     */
    private lateinit var month: Calendar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_month_calendar_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The early return comes before month is set and the buttons are wired, so a dismissed
        // sheet never reaches moveMonth.
        if (onDateSelected == null) {
            dismissAllowingStateLoss()
            return
        }
        val date = Timestamp.fromMillis(requireArguments().getLong(ARG_DATE))
        // Keeps the starting day's day of month. For day 31, one month forward clamps to the next
        // month's last day, for example 30. The title shows only month and year, and the page is
        // asked for the month alone, so the clamp never changes which month is shown.
        month = date.startOfDay().toCalendar()

        val page = view.findViewById<ActivityCalendarPageView>(R.id.month_calendar_page)
        // Selection stays on, and the starting day is highlighted first whenever the shown month
        // contains it.
        page.setup = MonthCalendarSetup(true, date)
        page.monthPagerListener = this

        view.findViewById<View>(R.id.month_calendar_previous).setOnClickListener { moveMonth(view, -1) }
        view.findViewById<View>(R.id.month_calendar_next).setOnClickListener { moveMonth(view, 1) }
        // A step of zero draws the title and the grid for the starting month without moving.
        moveMonth(view, 0)
    }

    /**
     * Called from the page's presenter on a tap; the callback runs before the sheet closes.
     */
    override fun onDaySelected(day: Timestamp) {
        onDateSelected?.invoke(day)
        dismissAllowingStateLoss()
    }

    private fun moveMonth(view: View, months: Int) {
        month.add(Calendar.MONTH, months)
        view.findViewById<TextView>(R.id.month_calendar_title).text =
            SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.time)
        view.findViewById<ActivityCalendarPageView>(R.id.month_calendar_page).showMonth(Timestamp.fromMillis(month.timeInMillis))
    }

    companion object {
        private const val ARG_DATE = "arg_date"

        fun newInstance(date: Timestamp, onDateSelected: (Timestamp) -> Unit): MonthCalendarBottomSheetFragment =
            MonthCalendarBottomSheetFragment().apply {
                // The day is kept as epoch millis so that it can go into the Bundle.
                arguments = Bundle().apply { putLong(ARG_DATE, date.getMillis()) }
                this.onDateSelected = onDateSelected
            }
    }
}
