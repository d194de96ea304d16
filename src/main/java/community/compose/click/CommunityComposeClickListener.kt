/*
 * Click listener for a community compose item, chosen by operation code: 0 opens the content type
 * spinner on the holder's item view by simulating a click on it, and any other code asks the
 * presenter's navigator to open post composition.
 */
package community.compose.click

import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class CommunityComposeClickListener(
    private val viewHolder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder,
    private val operation: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (operation) {
            0 -> {
                val contentTypeSelector = viewHolder.itemView.findViewById<AppCompatSpinner>(R.id.content_type_selector)
                contentTypeSelector.performClick()
            }
            else -> viewHolder.presenter.navigator.openComposePost()
        }
    }
}
