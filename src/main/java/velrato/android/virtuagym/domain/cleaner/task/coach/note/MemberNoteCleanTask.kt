/*
 * Deletes every stored member note in one call, with no filter by member or coach, and suspends
 * until it is done.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.note

import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.extensions.await
import javax.inject.Inject

class MemberNoteCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    override suspend fun clean() {
        memberNoteDataMapper.deleteAll().await()
    }
}
