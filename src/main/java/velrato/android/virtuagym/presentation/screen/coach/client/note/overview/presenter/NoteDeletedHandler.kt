package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import rx.functions.Action1

/** Reloads the note list once a note is marked deleted. */
class NoteDeletedHandler(private val presenter: NoteOverviewPresenter) : Action1<Int> {

    override fun call(updatedRows: Int) {
        presenter.loadNotes()
    }
}
