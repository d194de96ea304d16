/*
 * Adds spacing around the cells of a vertical grid: the first row gets top spacing, every cell
 * gets bottom spacing, and left and right padding depend on the column.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FilterEquipmentItemDecoration(
    private val spanCount: Int,
    private val spacingInPx: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With `spanCount` 3 and spacing 30, column 0 gets left 30 and right 10, column 2 gets
        // left 10 and right 30, and column 1 gets 20 on each side.
        val column = position % spanCount

        if (position < spanCount) {
            outRect.top = spacingInPx
        }

        outRect.bottom = spacingInPx

        if (column == 0) { // first column
            outRect.left = spacingInPx
            outRect.right = (1f * spacingInPx / spanCount).toInt()
        } else if (column == spanCount - 1) {
            outRect.left = (1f * spacingInPx / spanCount).toInt()
            outRect.right = spacingInPx
        } else {
            outRect.right = (2f * spacingInPx / spanCount).toInt()
            outRect.left = (2f * spacingInPx / spanCount).toInt()
        }
    }
}
