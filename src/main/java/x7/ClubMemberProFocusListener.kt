/*
 * Forwards focus gains on the club member pro detail screen to the presenter: branch 0 selects the
 * first field, and any other branch selects the second. Losing focus does nothing.
 */
package x7

import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity

class ClubMemberProFocusListener(val activity:ClubMemberProDetailActivity,
    val branch: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
    	if (branch == 0) {
    		if (hasFocus) activity.presenter.onFirstFieldSelected()
    } else
        if (hasFocus) activity.presenter.onSecondFieldSelected()
    }
}
