/*
 * Routes clicks on the club member pro detail screen by branch: 0 selects the first field, 1
 * toggles the pro switch, 2 calls onActionClicked with null.
 */
package x7

import android.view.View
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class ClubMemberProClickListener(val activity:ClubMemberProDetailActivity,
    val branch: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
    	if (branch == 0)
    		activity.presenter.onFirstFieldSelected()
    	else if (branch == 1)
    		// This inverts the current checked state, so repeated clicks alternate it.
    		activity.findViewById<BrandAwareSwitch>(R.id.pro_switch).apply { isChecked = !isChecked }
    	else if (branch == 2)
    		activity.presenter.onActionClicked(null)
    else
        activity.presenter.onSecondFieldSelected()
    }
}
