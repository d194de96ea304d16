package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import rx.functions.Action1
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

/** Reloads the note list once a note is marked deleted, and syncs the client so the server deletes it too. */
class NoteDeletedHandler(private val presenter: NoteOverviewPresenter) : Action1<Int> {

    override fun call(updatedRows: Int) {
        presenter.loadNotes()
        presenter.syncWorkerManager.startSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
    }
}
