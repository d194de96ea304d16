/*
 * Shows one day's diary entries in a RecyclerView and turns taps on them into CalendarDay events
 * for its listener. The day travels in the arguments bundle as millis, set by createInstance, so
 * it survives the fragment being recreated. The listener is a plain field, so a fragment rebuilt
 * by the system starts without one. onViewCreated builds the adapter and list, then reload fetches
 * the day's items in the view lifecycle's scope.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dispatch.UiActionRunnable
import kotlinx.coroutines.launch
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarDay
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.CalendarDayPageInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * One page of the calendar's day pager: the diary entries of its day. Taps and long presses on
 * an entry go to the [Listener].
 */
class CalendarDayPageFragment : Fragment(), DiaryAdapter.Listener {

    interface Listener {
        fun onCalendarDayClicked(calendarDay: CalendarDay)
        fun onLongCalendarDayPressed(calendarDay: CalendarDay): Boolean
        fun onStartEndSelected(startDay: CalendarDay, endDay: CalendarDay)
        fun onStartEndUnselected()
    }

    @Inject lateinit var interactor: CalendarDayPageInteractor

    var listener: Listener? = null

    lateinit var adapter: DiaryAdapter

    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was created
     * without createInstance.
     */
    val day: Timestamp
        get() = Timestamp.fromMillis(requireArguments().getLong(ARG_DAY))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected in onCreate, so the interactor is ready before onViewCreated calls reload.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_calendar_day_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter for each created view, since the list it feeds belongs to that view.
        adapter = DiaryAdapter(this)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        reload()
    }

    fun reload() {
        // Launched in the view lifecycle's scope, so a pending load is cancelled when the view is
        // destroyed and never touches a dead list.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Keeps only the entries that are ListItem; anything else the interactor returns
                // is dropped.
                adapter.setItems(interactor.getDiaryItemsForDay(day).filterIsInstance<ListItem>())
                // Posted to the list, so it runs on a later pass of the main thread after the
                // adapter has taken the new items.
                view?.findViewById<RecyclerView>(R.id.list)?.post(UiActionRunnable(this@CalendarDayPageFragment))
            } catch (e: Throwable) {
                // Any Throwable, including the coroutine's own cancellation, is logged, and the
                // page keeps the items it had.
                Logger.logException(e)
            }
        }
    }

    override fun onClick(item: ListItem) {
        listener?.onCalendarDayClicked(CalendarDay(day, item))
    }

    override fun onLongClick(item: ListItem) {
        // The listener's Boolean answer is not passed on.
        listener?.onLongCalendarDayPressed(CalendarDay(day, item))
    }

    companion object {
        private const val ARG_DAY = "arg_day"

        /**
         * The only place the day argument is set; the listener is attached directly on the new
         * instance.
         */
        fun createInstance(day: Timestamp, listener: Listener): CalendarDayPageFragment =
            CalendarDayPageFragment().apply {
                arguments = Bundle().apply { putLong(ARG_DAY, day.getMillis()) }
                this.listener = listener
            }
    }
}
