/*
 * Presenter behind the note composer. It reads the chosen type and text from its View, then either
 * saves them as a new note or writes them into the note already loaded for editing. After a
 * successful save it starts a coach client sync and closes the screen. The view and note fields
 * are filled from outside by the activity, and every subscription goes into one
 * CompositeSubscription that the activity clears on pause.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter

import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model.ComposeNoteSaveInteractor
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ComposeNotePresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Contract the presenter reads input through and reports results to.
     */
    interface View {
        fun close()
        fun getNoteTypePosition(): Int
        fun getMessage(): String
        fun showNote(note: String)
        fun showAvatar(avatarUrl: String)
        fun showUsername(username: String)
        fun focusMessage()
        fun getLocalNoteId(): Long?
    }

    @Inject
    internal lateinit var userDetails: UserDetails

    @Inject
    internal lateinit var noteRepository: MemberNoteRepository

    @Inject
    internal lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    internal lateinit var syncWorkerManager: SyncWorkerManager

    lateinit var view: View

    /**
     * Stays null while composing a new note and is set once a stored note has been loaded, which
     * switches sending to an update.
     */
    var note: MemberNote? = null

    @Inject
    internal lateinit var createInteractor: ComposeNoteSaveInteractor

    /**
     * clear() on a CompositeSubscription unsubscribes its members but leaves it usable for later
     * additions.
     */
    internal val subscriptions = CompositeSubscription()

    fun onSendClicked() {
        // The spinner position is used directly as an index into MemberNoteType.values(), so the
        // spinner must list the types in enum order; position 2 picks the third constant.
        val noteType = MemberNoteType.values()[view.getNoteTypePosition()]
        val noteText = view.getMessage()

        var single = createInteractor.saveNewNote(noteText, noteType)

        // An already loaded note is updated instead of stored as a new one
        val existingNote = note
        if (existingNote != null) {
            // The loaded object is changed in place before being handed to updateNote, so
            // presenter.note already holds the new text and type.
            existingNote.text = noteText
            existingNote.type = noteType.technicalValue
            single = createInteractor.updateNote(existingNote)
        }

        val subscription = single
            .subscribeOnSuccess {
                syncWorkerManager.startSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
                view.close()
            }

        // If the activity pauses before the save finishes, clearing the composite drops this
        // subscription, so neither the sync nor close() runs.
        subscriptions.add(subscription)
    }
}
