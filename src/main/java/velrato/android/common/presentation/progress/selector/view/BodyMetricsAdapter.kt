/*
 * Gives MultiViewTypeAdapter one delegate per view type: section titles are bound by the nested
 * HeaderDelegateAdapter and metric rows by BodyMetricsItemDelegateAdapter. The listener given to
 * the constructor reaches only the metric rows, which call it when their check box changes.
 */
package velrato.android.common.presentation.progress.selector.view

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.progress.selector.model.BodyMetricsHeaderItem
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Section titles (view type 0) and metrics (view type 1) of the metric picker. */
class BodyMetricsAdapter(listener: Listener) : MultiViewTypeAdapter() {

    /**
     * Receives the row's item and its new checked state each time a row's check box changes,
     * including a change caused by tapping the row.
     */
    interface Listener {
        fun onItemToggled(item: BodyMetricsListItem, selected: Boolean)
    }

    /**
     * Built once at construction, so createDelegateAdapters returns the same delegates every time.
     * The two VIEW_TYPE keys must differ; if they were equal, the second put would replace the
     * header delegate.
     */
    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(BodyMetricsHeaderItem.VIEW_TYPE, HeaderDelegateAdapter())
        put(BodyMetricsListItem.VIEW_TYPE, BodyMetricsItemDelegateAdapter(listener))
    }

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates

    private class HeaderDelegateAdapter : ViewTypeDelegateAdapter {
        /**
         * A plain holder is enough because binding reads nothing but the root view.
         */
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_body_metrics_header, parent, false)
            ) {}

        /**
         * The header layout's root must be a TextView, or the cast fails on bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            (holder.itemView as TextView).setText((item as BodyMetricsHeaderItem).titleResId)
        }
    }
}
