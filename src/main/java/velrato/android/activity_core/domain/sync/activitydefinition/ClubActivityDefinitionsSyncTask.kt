/*
 * Swaps the stored activity definitions of the club id in prefs for the ones the backend returns
 * for that club, and does nothing when no club id above zero is set.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.requester.ActivityDefinitionRequester
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Replaces the stored definitions of the selected club with the ones the club has now.
 */
class ClubActivityDefinitionsSyncTask @Inject constructor() : SyncStep("club activity definitions downloaded") {

    @Inject
    lateinit var requester: ActivityDefinitionRequester

    @Inject
    lateinit var dataMapper: ActivityDefinitionDataMapper

    override suspend fun run() {
        val clubId = VelratoAppBase.prefs.clubId
        if (clubId <= 0) {
            return
        }
        // This is fetched before the delete, so a request that fails leaves the club's stored
        // definitions as they were.
        val definitions = requester.getClubDefinitions(clubId).await()
        // Clearing first removes definitions the club no longer has, which inserting alone would
        // keep.
        dataMapper.deleteForClub(clubId).await()
        dataMapper.insert(definitions).await()
    }
}
