package velrato.android.virtuagym.domain.coach

import jalmerio.ClubSwitchFunc
import jalmerio.SwitchClubSyncFunc
import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import javax.inject.Inject

/**
 * Moves a coach to another of their clubs: the club becomes the selected one, then the club,
 * the coach's clients there and the coach's permissions there are synced.
 */
class SwitchClubCoach @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var switchClub: SwitchClub

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    @Inject
    lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask

    /** Makes the stored club the selected one, without syncing. */
    fun switchToClub(clubId: Long): Single<*> = switchClub.loadClubWithFeatures(clubId)

    /** Switches and syncs in order; emits the club id once all is done. */
    fun switchClub(clubId: Long): Single<Long> =
        Single.just<Any>(clubId)
            .flatMap { ClubSwitchFunc(this, clubId).call(it) as Single<*> }
            .flatMap { SwitchClubSyncFunc(this, 0).call(it) as Single<*> }
            .flatMap { SwitchClubSyncFunc(this, 1).call(it) as Single<*> }
            .flatMap { SwitchClubSyncFunc(this, 2).call(it) as Single<*> }
            .map { clubId }
}
