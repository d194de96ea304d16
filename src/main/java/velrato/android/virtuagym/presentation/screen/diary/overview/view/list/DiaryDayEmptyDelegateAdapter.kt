/*
 * Binds the rows of empty days. The view holder keeps the bound DiaryEmptyItem, shows a fixed
 * nothing-planned text and takes its clicks through a DispatchingClickListener built on the
 * holder. The outer Listener is handed to each holder when it is created.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEmptyItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The row of a day without entries; tapping it asks the listener to plan something on that day.
 */
class DiaryDayEmptyDelegateAdapter(private val listener: Listener) : ViewTypeDelegateAdapter {

    interface Listener {
        fun onEmptyItemClicked(item: DiaryEmptyItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_diary_empty, parent, false), listener)

    /**
     * The casts assume this delegate is registered only for empty-day items and binds only holders
     * it created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind(item as DiaryEmptyItem)
    }

    class ViewHolder(itemView: View, val listener: Listener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set on every bind; reading it before the first bind throws, as with any lateinit
         * property.
         */
        lateinit var item: DiaryEmptyItem

        fun bind(item: DiaryEmptyItem) {
            this.item = item
            itemView.findViewById<TextView>(R.id.diary_empty_text).setText(R.string.diary_nothing_planned)
            itemView.setOnClickListener(DispatchingClickListener(this))
        }
    }
}
