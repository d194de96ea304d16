/*
 * Wraps three click behaviours in one View.OnClickListener, chosen by a kind code that the
 * constructor sets: a throttled callback, toggling one day in a day selector, and reporting a
 * habit week day. The source, position and argument fields mean something different for each kind
 * and are cast back in onClick.
 */
package app.listeners

import android.view.View
import velrato.android.common.presentation.widget.dayselector.DaySelectorWidget
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

internal class ClickGuardListener private constructor(private val kind: Int,
                                                      private val source: Any,
                                                      private val position: Int,
                                                      private val argument: Any
) : View.OnClickListener {

    constructor(view: View,
                position: Int,
                listener: Function1<View, Unit>
    ) : this(0, view, position, listener)

    constructor(widget: DaySelectorWidget,
                dayNameView: View,
                position: Int
    ) : this(1, dayNameView, position, widget)

    constructor(widgetView: HabitWeekWidgetView,
                item: HabitWeekWidgetItem,
                position: Int
    ) : this(2, widgetView, position, item)

    override fun onClick(clickedView: View?) {
        when (kind) {
            0 -> {
                val view = source as View
                @Suppress("UNCHECKED_CAST")
                val listener = argument as Function1<View, Unit>
                // Clicks within [position] milliseconds of the last accepted one are ignored.
                val currentTimeMillis = System.currentTimeMillis()
                // The last accepted time is kept in a view tag, so every guard on the same view
                // shares it. With position 500 and a last click at 1000, a click at 1400 is
                // dropped and one at 1600 runs.
                val tag = view.getTag(R.id.tag_click_guard) as Long?
                if (tag == null || currentTimeMillis - tag > position) {
                    // Only accepted clicks move the timestamp, so rapid ignored taps cannot push
                    // back the next accepted one.
                    view.setTag(R.id.tag_click_guard, currentTimeMillis)
                    // The callback gets the view Android passed in, not the view that holds the
                    // tag.
                    listener.invoke(clickedView!!)
                }
            }

            1 -> {
                val widget = argument as DaySelectorWidget
                val dayNameView = source as View
                if (widget.selectedDays.contains(position)) {
                    // Deselecting is refused when this is the only selected day, so at least one
                    // day stays selected.
                    if (widget.selectedDays.size > 1) {
                        widget.selectedDays.remove(position)
                        dayNameView.isSelected = false
                        widget.applyDayStyle(false, dayNameView)
                    }
                } else {
                    widget.selectedDays.add(position)
                    dayNameView.isSelected = true
                    widget.applyDayStyle(true, dayNameView)
                }
            }

            else -> {
                val widgetView = source as HabitWeekWidgetView
                val item = argument as HabitWeekWidgetItem
                // position indexes item.days and must be within its range.
                widgetView.listener.onDayClicked(item.days[position].date)
            }
        }
    }
}
