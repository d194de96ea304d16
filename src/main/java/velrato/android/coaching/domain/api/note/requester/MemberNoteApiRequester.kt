package velrato.android.coaching.domain.api.note.requester

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import javax.inject.Inject

/**
 * A coach's notes on club members. The sync reads and posts through the members below; the
 * extension functions beside this file serve the screens.
 */
class MemberNoteApiRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: CoachApiClient

    @Inject
    lateinit var mapper: MemberNoteMapper

    fun getApiFactory(): CoachApiClient = apiClient

    /** The extension files call it by this name; on the JVM the property's getter holds getMapper(). */
    @JvmName("memberNoteMapper")
    fun getMapper(): MemberNoteMapper = mapper

    /** The notes on club member [memberId] in the user's club. */
    fun getMemberNotes(memberId: Long): Single<List<MemberNote>> = Single.fromCallable {
        runBlocking { apiClient.getMemberNoteClient().getNotes(VelratoAppBase.prefs.clubId, memberId) }
            .bodyOrThrow().result.map { mapper.fromJsonModel(it) }
    }.subscribeOn(Schedulers.io())

    /** Posts the note to its club; emits the stored note, which carries its remote id. */
    fun post(note: MemberNote): Single<MemberNote> = Single.fromCallable {
        val sent = runBlocking { apiClient.getMemberNoteClient().post(note.clubId, mapper.toRequestBody(note)) }.bodyOrThrow().result
            ?: throw IllegalStateException("The API answered without the stored note")
        mapper.fromJsonModel(sent)
    }.subscribeOn(Schedulers.io())
}
