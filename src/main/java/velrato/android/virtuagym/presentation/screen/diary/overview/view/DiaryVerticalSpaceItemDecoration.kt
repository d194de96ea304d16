/*
 * Adds a fixed bottom gap under diary entry rows. It reads each row's view type from DiaryAdapter
 * at layout time and can leave the final row flush.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Puts vertical space below each diary entry row (view types 5 to 10); with [spaceAfterLast] the
 * last row gets it too.
 */
class DiaryVerticalSpaceItemDecoration(
    context: Context,
    private val adapter: DiaryAdapter,
    private val spaceAfterLast: Boolean
) : RecyclerView.ItemDecoration() {

    private val space = context.resources.getDimensionPixelSize(R.dimen.diary_item_vertical_space)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are being removed or are not yet bound have no adapter position, so their
        // offsets stay at zero.
        if (position == RecyclerView.NO_POSITION) return
        val isLast = position == adapter.itemCount - 1
        // Example: with 8 items and spaceAfterLast false, a type-6 row at position 7 gets no gap,
        // while the same type at position 6 does.
        if (adapter.getItemViewType(position) in 5..10 && (!isLast || spaceAfterLast)) {
            outRect.bottom = space
        }
    }
}
