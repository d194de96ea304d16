/*
 * Stores each value an RxJava source delivers on the header-card presenter, then fires the
 * matching callback: kind 0 feeds welriNex and onWelriNexLoaded, other kinds listItems and
 * onListItemsLoaded.
 */
package app.welrinex

import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.WelriNexHeaderCardPresenter
import rx.functions.Action1

class WelriNexHeaderBinder(
        private val presenter: WelriNexHeaderCardPresenter,
        private val kind: Int,
): Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            0 -> presenter.welriNex = value as WelriNex
            else -> presenter.listItems = uncheckedCast(value as ArrayList<*>)
        }

        // Runs after the assignment, so each callback finds its new value already set.
        when (kind) {
            0 -> presenter.onWelriNexLoaded()
            else -> presenter.onListItemsLoaded()
        }
    }

    // The element type of the list is decided by the presenter's property.
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(list: ArrayList<*>): T = list as T
}
