/*
 * Routes clicks in the coach client list fragment by a type code. Types 0, 1 and 2 each start the
 * presenter's add-client action with a different callback, and any other value opens the coach
 * client selection screen.
 */
package velrato.coach.clients

import android.view.View
import velrato.android.common.presentation.widget.fab.BrandAwareFabMenu
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.ExtendedAddClientCallback
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.FabItemAddClientCallback
import velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter.FabItemAddClientFromContactsCallback
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.IxvoRioClientListFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class CoachClientListClickListener(private val fragment: IxvoRioClientListFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val presenter = fragment.presenter
                // Each callback is built around the same presenter that runs the action.
                presenter.performAddClientAction(ExtendedAddClientCallback(presenter))
            }
            // Types 1 and 2 also collapse the BrandAwareFabMenu with id fab_collapsed after
            // starting the action, while type 0 leaves it alone.
            1 -> {
                val presenter2 = fragment.presenter
                presenter2.performAddClientAction(FabItemAddClientCallback(presenter2))
                (fragment.view?.findViewById<View>(R.id.fab_collapsed) as BrandAwareFabMenu).collapse(true)
            }
            2 -> {
                val presenter3 = fragment.presenter
                presenter3.performAddClientAction(FabItemAddClientFromContactsCallback(presenter3))
                (fragment.view?.findViewById<View>(R.id.fab_collapsed) as BrandAwareFabMenu).collapse(true)
            }
            else -> fragment.presenter.navigator.openSelectCoachClient()
        }
    }
}
