/*
 * Reacts to an Rx event by reloading the connection overview presenter's items; both kinds do the
 * same thing and the event value is ignored.
 */
package connection.overview

import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter

import rx.functions.Action1

class ConnectionOverviewAction(val presenter: ConnectionOverviewPresenter, val kind: Int) : Action1<Any> {
    override fun call(t: Any?) {
        when (kind) {
            0 -> {
                presenter.loadItems()
            }
            else -> {
                presenter.loadItems()
            }
        }
    }
}
