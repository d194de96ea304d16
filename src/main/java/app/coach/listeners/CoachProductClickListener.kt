/*
 * Routes a click to the item view's listener: order 0 removes its product, and any other order
 * edits it.
 */
package app.coach.listeners

import android.view.View

import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView

class CoachProductClickListener(private val itemView: CoachProductItemView, private val order: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (order) {
            // The !! operator throws if no listener is set when the click arrives.
            0 -> itemView.listener!!.onRemove(itemView.product)
            else -> itemView.listener!!.onEdit(itemView.product)
        }
    }
}
