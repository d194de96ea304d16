/*
 * Fetches a club's goals and has the data mapper replace the ones stored for that club.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.requester.ClubGoalRequester
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Replaces the stored goals of a club with the ones the backend has.
 */
class ClubGoalSyncTask @Inject constructor() {

    @Inject lateinit var clubGoalDataMapper: ClubGoalDataMapper
    @Inject lateinit var clubGoalRequester: ClubGoalRequester
    @Inject lateinit var userDetails: UserDetails

    suspend fun sync(clubId: Long) {
        // The replace runs only after the request returns, so a failed request keeps the old
        // goals.
        clubGoalDataMapper.replaceForClub(clubId, clubGoalRequester.getGoals(clubId).await()).await()
    }
}
