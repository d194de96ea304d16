/*
 * Handles clicks on the credit detail screen by stepping the presenter's credit delta up or down
 * by one and refreshing the summary, or else by showing the selected date; the action code passed
 * at construction picks the branch.
 */
package credit

import android.view.View
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity

class CreditDetailClickListener(
    private val activity: ClubMemberCreditDetailActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(
        view: View?,
    ) {
        when (action) {
            0 -> {
                val presenter = activity.presenter
                // The delta lives on the presenter, so it must change before the refresh that
                // reads it.
                presenter.creditDelta += 1
                presenter.refreshCreditSummary()
            }

            1 -> {
                val presenter = activity.presenter
                presenter.creditDelta -= 1
                presenter.refreshCreditSummary()
            }

            else -> {
                activity.presenter.showSelectedDate()
            }
        }
    }
}
