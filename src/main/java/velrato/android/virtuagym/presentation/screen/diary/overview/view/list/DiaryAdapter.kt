/*
 * Builds the diary list adapter on MultiViewTypeAdapter by registering one delegate per view type:
 * date headers (1, 2), empty days (4), entry rows (5 to 10) and the end row (11). Most rows share
 * TextDelegate, which asks a lambda for a title and an optional subtitle and writes them into
 * whatever title and subtitle views the inflated layout has. Taps and long presses go to Listener.
 * Empty-day rows go to the optional empty listener or, without one, to Listener.onClick.
 * isFullGrid feeds DiaryGridLayoutManager's span lookup.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEmptyItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryExternalActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryStepsItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The diary list: day headers, month dividers, empty days, the end row and one entry row per
 * event, workout, video workout, activities and steps item.
 */
class DiaryAdapter(
    private val listener: Listener,
    private val emptyListener: DiaryDayEmptyDelegateAdapter.Listener? = null
) : MultiViewTypeAdapter() {

    interface Listener {
        fun onClick(item: ListItem)

        fun onLongClick(item: ListItem)
    }

    /** Whether the row at [position] spans the whole grid width. */
    fun isFullGrid(position: Int): Boolean {
        // A position outside the current items is treated as full width.
        val item = items.getOrNull(position) ?: return true
        // Only DiaryDayItem rows can be half width, and only when their own isFullGrid is false;
        // every other item type spans the grid.
        return item !is DiaryDayItem || item.isFullGrid
    }

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        val delegates = SparseArray<ViewTypeDelegateAdapter>()
        // Types 1 and 2 cast to DiaryDayItem, so only day items may use them. Type 1 shows the
        // weekday, day and month name, and type 2 the month and year, both in the device locale
        // and with no subtitle.
        delegates.put(1, TextDelegate(R.layout.list_item_diary_header) { SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format((it as DiaryDayItem).timestamp.toDate()) to null })
        delegates.put(2, TextDelegate(R.layout.list_item_diary_header) { SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format((it as DiaryDayItem).timestamp.toDate()) to null })
        // Without an emptyListener, taps on empty days fall back to listener.onClick with the
        // DiaryEmptyItem.
        delegates.put(4, emptyListener?.let { DiaryDayEmptyDelegateAdapter(it) } ?: DiaryDayEmptyDelegateAdapter(object : DiaryDayEmptyDelegateAdapter.Listener {
            override fun onEmptyItemClicked(item: DiaryEmptyItem) = listener.onClick(item)
        }))
        // One shared delegate serves all six entry types; entryTexts picks the texts by the item's
        // class, not by its view type.
        val entry = TextDelegate(R.layout.list_item_diary_entry) { entryTexts(it) }
        for (viewType in 5..10) {
            delegates.put(viewType, entry)
        }
        // The end row shows a blank title and hides any subtitle.
        delegates.put(11, TextDelegate(R.layout.list_item_diary_end) { "" to null })
        return delegates
    }

    /**
     * Example: a DiaryWorkoutItem with 3 of 5 activities done gives its workout name and "3/5". A
     * missing name becomes an empty title, and unlisted item types get an empty title with no
     * subtitle.
     */
    private fun entryTexts(item: ListItem): Pair<String, String?> = when (item) {
        is DiaryEventItem -> item.name to SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.startTimestamp.toDate())
        is DiaryWorkoutItem -> (item.workoutName ?: "") to "${item.amountOfDoneActivities}/${item.amountOfActivities}"
        is DiaryVideoWorkoutItem -> (item.name ?: "") to null
        is DiarySingleActivitiesItem -> (item.activityName ?: "") to "${item.amountOfDoneActivities}/${item.amountOfActivities}"
        is DiaryExternalActivitiesItem -> (item.activityName ?: "") to item.amountOfActivities.toString()
        is DiaryStepsItem -> item.steps.toString() to item.origin.technicalName
        else -> "" to null
    }

    private inner class TextDelegate(
        private val layout: Int,
        private val texts: (ListItem) -> Pair<String, String?>
    ) : ViewTypeDelegateAdapter {

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            val (title, subtitle) = texts(item)
            // Both views are looked up optionally, so a layout without one of them just skips that
            // text.
            holder.itemView.findViewById<TextView>(R.id.diary_item_title)?.text = title
            holder.itemView.findViewById<TextView>(R.id.diary_item_subtitle)?.let {
                it.text = subtitle
                // A null subtitle hides the view entirely instead of leaving an empty line.
                it.visibility = if (subtitle == null) View.GONE else View.VISIBLE
            }
            holder.itemView.setOnClickListener { listener.onClick(item) }
            holder.itemView.setOnLongClickListener {
                listener.onLongClick(item)
                // Returning true consumes the long press so it is not followed by a click.
                true
            }
        }
    }
}
