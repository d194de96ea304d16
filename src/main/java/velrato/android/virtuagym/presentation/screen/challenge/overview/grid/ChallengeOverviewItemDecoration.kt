/*
 * Adds spacing around challenge cards (view type 2) in the grid and leaves every other row
 * untouched. For each card it picks a column from its adapter position and join state. The outer
 * side gets a full keyline1 and the inner side half of it. Every card gets bottom spacing, and the
 * first two positions also get top spacing when the item at position 0 is itself a card.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ChallengeOverviewItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as ChallengeGridAdapter
        val viewType = adapter.getItemViewType(position)

        // Row 0 being a card means the list starts with cards rather than a sub-header, which
        // shifts which parity is the left column.
        val atLeastOneFreeChallengeAvailable = adapter.getItemViewType(0) == 2

        if (viewType == 2) {
            val challengeItem = adapter.getItem(position) as ChallengeItem
            val keyline1 = view.resources.getDimensionPixelSize(R.dimen.keyline1)

            // When neither condition holds, odd positions are treated as the left column.
            val gridIsAligned = atLeastOneFreeChallengeAvailable || adapter.spanCount % 2 == 0
            val isLeftColumn = if (gridIsAligned) {
                when {
                    // Joined cards take odd positions as left, all other cards take even
                    // positions.
                    challengeItem.challenge.isJoined && gridIsAligned -> position % 2 == 1
                    else -> position % 2 == 0
                }
            } else {
                position % 2 == 1
            }

            // Integer division, so a keyline1 of 16 px gives 16 outside and 8 inside, and 15 px
            // gives 15 and 7.
            val halfRight = keyline1 / 2
            if (isLeftColumn) {
                outRect.left = keyline1
                outRect.right = halfRight
            } else {
                outRect.left = halfRight
                outRect.right = keyline1
            }
            outRect.bottom = keyline1

            if (position < 2 && atLeastOneFreeChallengeAvailable) {
                outRect.top = keyline1
            }
        }
    }

}
