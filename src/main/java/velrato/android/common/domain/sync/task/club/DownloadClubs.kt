package velrato.android.common.domain.sync.task.club

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.IClubRequester
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Stores the user's clubs with the features and subscribed content each club comes with; the
 * selected club's prefs are refreshed from its new row.
 */
class DownloadClubs @Inject constructor() : SyncStep("clubs downloaded") {

    @Inject lateinit var clubRequester: IClubRequester
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var clubFeatureDataMapper: ClubFeatureDataMapper
    @Inject lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper
    @Inject lateinit var userDetails: UserDetails

    override suspend fun run() {
        val clubs = clubRequester.getClubs().await()
        clubDataMapper.insert(clubs).await()
        for (club in clubs) {
            club.features?.let { clubFeatureDataMapper.replaceForClub(club.id, it).await() }
            clubSubscribedContentDataMapper.replaceForClub(club.id, club.subscribedContent).await()
            if (club.id == userDetails.clubId) {
                clubDataMapper.clubPrefsDataMapper.saveClub(club)
            }
        }
    }
}
