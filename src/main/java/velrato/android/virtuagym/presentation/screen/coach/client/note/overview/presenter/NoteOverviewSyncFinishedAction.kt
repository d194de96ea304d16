/*
 * After a sync finishes, stops the pull-to-refresh spinner and reruns the presenter's refresh, so
 * the tip check and the note list follow the synced data.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientSyncFinishedAction

class NoteOverviewSyncFinishedAction(private val presenter: NoteOverviewPresenter) :
    CoachClientSyncFinishedAction() {

    override fun onSyncFinished() {
        presenter.view.hideRefreshing()
        presenter.refresh()
    }
}
