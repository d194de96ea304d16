/*
 * Loads the member notes for the chosen note type and pushes them, with their count and the empty
 * state, into a NoteOverviewView. The view is lateinit and both methods use it, so it must be
 * assigned before loadNotes or refresh runs; the fragment does this in onViewCreated. Each load's
 * subscription goes into one CompositeSubscription, which the fragment clears on pause. Refresh
 * shows the tip when its preference allows and then reloads.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverviewInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewView
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class NoteOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var model: NoteOverviewInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var userDetails: UserDetails

    /**
     * Null is what the fragment sets for the spinner's "all" entry; any other value is passed as
     * the filter to getNotes.
     */
    var noteType: MemberNoteType? = null

    val subscriptions = CompositeSubscription()

    lateinit var view: NoteOverviewView

    fun loadNotes() {
        val notesFuture = model.getNotes(noteType)

        // Kept in the composite so that clearing it on pause drops a load still in flight, and no
        // results reach a paused view.
        subscriptions.add(
            RxJavaExtensionsUtils.applySchedulers(notesFuture)
                .subscribe({ notes ->
                    view.setNotes(notes)
                    view.setNotesAmount(notes.size)
                    if (notes.isEmpty()) {
                        view.showEmptyState()
                    } else {
                        view.hideEmptyState()
                    }
                }, OnErrorLogException())
        )
    }

    fun refresh() {
        // The default of true shows the tip until the fragment's TipCard dismissal writes false to
        // the same key.
        if (VelratoAppBase.prefs.getBoolean("coach.tab_tip_coach_notes_enabled", true)) {
            view.showTip()
        }

        loadNotes()
    }
}
