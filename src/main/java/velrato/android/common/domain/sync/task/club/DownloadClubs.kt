package velrato.android.common.domain.sync.task.club

import velrato.android.common.VelratoAppBase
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
 * selected club's prefs are refreshed from its new row, and the features any of them offers are kept.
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
        // The features one club of the user's at least offers (ClubFeatures.isFeatureEnabledByAnyClub).
        val enabledByAnyClub = clubs.flatMap { it.features.orEmpty() }.filter { it.isEnabled }.map { it.clubFeatureOption.name }
        VelratoAppBase.prefs.put("club_features_enabled_by_any_club", enabledByAnyClub.toSet())
    }
}
