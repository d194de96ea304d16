/*
 * Keeps club membership in two stores. Member rows live in the database and are removed per user
 * through the injected ClubMemberDataMapper. The current member lives in the app prefs under keys
 * starting with "member.". setCurrentMember either clears those keys or writes all six fields
 * again, so every field of a new member overwrites the old one.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.user.User
import rx.Single
import javax.inject.Inject

class ClubMemberInteractor @Inject constructor() {

    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    /**
     * Reads the lateinit mapper, so field injection must have run first; rows are matched on the
     * user's remoteId.
     */
    fun deleteClubMembersByUserId(user: User): Single<Int> = clubMemberDataMapper.deleteByUserId(user.remoteId)

    /**
     * Makes [clubMember] the current member; null clears the stored member.
     */
    fun setCurrentMember(clubMember: ClubMember?) {
        if (clubMember == null) {
            // A null member cannot be saved field by field, so the keys saveClubMember writes are
            // dropped by their shared prefix instead.
            VelratoAppBase.prefs.removeByPrefix("member.")
        } else {
            saveClubMember(clubMember)
        }
    }

    /**
     * Stores the member under the "member." prefs keys, which hold the current membership.
     */
    fun saveClubMember(clubMember: ClubMember) {
        val prefs = VelratoAppBase.prefs
        prefs.putLong("member.member_id", clubMember.memberId)
        prefs.putLong("member.club_id", clubMember.clubId)
        prefs.putString("member.external_id", clubMember.externalId)
        prefs.putString("member.role", clubMember.role)
        prefs.putString("member.status", clubMember.status)
        prefs.putBoolean("member.active", clubMember.active)
    }
}
