package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.ActivityCalendarPageBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Calendar
import javax.inject.Inject

/** One day of a month calendar page; a tap is posted on the page bus with the day. */
class ActivityCalendarDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var bus: ActivityCalendarPageBus

    /** Set only by bind; a tap before the first bind throws. */
    lateinit var day: Timestamp

    init {
        InjectorActivityUI.from(view).inject(this)
        itemView.setOnClickListener { ActivityCalendarPageBus.dayClicked.onNext(day) }
    }

    fun bind(day: Timestamp, isSelected: Boolean) {
        this.day = day
        itemView.findViewById<TextView>(R.id.calendar_day).text = day.toCalendar().get(Calendar.DAY_OF_MONTH).toString()
        itemView.isSelected = isSelected
        itemView.isActivated = isSelected
    }
}
