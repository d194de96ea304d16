/*
 * Lays the diary out in two columns and asks DiaryAdapter.isFullGrid for each position. Full-grid
 * rows take both spans and the others take one, so two half rows share a line.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Two columns; rows marked full grid span both.
 */
class DiaryGridLayoutManager(context: Context, adapter: DiaryAdapter) : GridLayoutManager(context, 2) {

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = if (adapter.isFullGrid(position)) 2 else 1
        }
    }
}
