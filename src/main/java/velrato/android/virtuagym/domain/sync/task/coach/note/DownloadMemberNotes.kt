package velrato.android.virtuagym.domain.sync.task.coach.note

import coach.note.DownloadMemberNotesFunc
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.extensions.await
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

/**
 * Downloads the notes on the selected client. Local notes without unsent changes are replaced;
 * the client is kept in [client] between the two steps.
 */
@Suppress("UNCHECKED_CAST")
class DownloadMemberNotes @Inject constructor() : SyncTask() {

    @Inject
    lateinit var requester: MemberNoteApiRequester

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var dataMapper: MemberNoteDataMapper

    override fun execute(): Single<Number> = Single.fromCallable { runBlocking { coachClientRepository.getSelectedClient() } }
        .flatMap { client -> DownloadMemberNotesFunc(this, 0).call(client) as Single<*> }
        .flatMap { notes -> DownloadMemberNotesFunc(this, 1).call(notes!!) as Single<*> }
        .map<Number> { SYNCED }

    /** The client whose notes are being downloaded. */
    var client: CoachClient? = null

    suspend fun requestMemberNotes(client: CoachClient): List<MemberNote> {
        val memberId = client.memberId ?: return emptyList()
        return requester.getMemberNotes(memberId).await()
    }
}
