/*
 * Runs three searches one after another on the trimmed text and turns each hit into a result item.
 * addSection appends a header and the hits for each kind, in the fixed order workouts, activities,
 * challenges. Each kind is capped at MAX_PER_KIND, and the header's show-all flag is raised when a
 * kind reaches that cap.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.await
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import javax.inject.Inject

/**
 * Searches workouts and activities on the device and the club's challenges on the server, and
 * lists the matches under a header per kind. A kind without matches is left out; a failed
 * challenge search leaves out only the challenges.
 */
class ExploreSearchInteractor @Inject constructor() {

    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var elraLorRepository: ElraLorRepository
    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails

    suspend fun search(text: String): List<ListItem> {
        // Blank text trims to empty, which every name contains, so then the first five workouts
        // that pass the other checks match.
        val query = text.trim()
        val items = mutableListOf<ListItem>()

        // All workouts are loaded and filtered in memory. Deleted ones and ones without a remote
        // id are skipped, and names match ignoring case.
        val workouts = elraLorRepository.findAll().await()
            .filter { !it.isDeleted && it.remoteId != null && it.name.contains(query, ignoreCase = true) }
            .take(MAX_PER_KIND)
            .map {
                // The workout's local id becomes itemId, and the Pro flag is never set for
                // workouts.
                ExploreSearchListResultItem(
                    ExploreSearchListResultItem.ResultType.WORKOUT, ExploreSearchListHeaderItem.HeaderType.WORKOUTS,
                    it.localId, it.name, it.thumbnailUrl, false
                )
            }
        addSection(items, ExploreSearchListHeaderItem.HeaderType.WORKOUTS, workouts)

        val activities = activityDefinitionRepository.search(query, null, emptyList(), null, null, MAX_PER_KIND, 0)
            .map {
                ExploreSearchListResultItem(
                    ExploreSearchListResultItem.ResultType.ACTIVITY, ExploreSearchListHeaderItem.HeaderType.ACTIVITIES,
                    it.localId, it.name, it.thumbnailUrl, it.proOnly
                )
            }
        addSection(items, ExploreSearchListHeaderItem.HeaderType.ACTIVITIES, activities)

        val challenges = try {
            challengeRequester.search(query, 1, userDetails.clubId, userDetails.userId, MAX_PER_KIND).await()
                .map {
                    ExploreSearchListResultItem(
                        ExploreSearchListResultItem.ResultType.CHALLENGE, ExploreSearchListHeaderItem.HeaderType.CHALLENGES,
                        it.id, it.name, it.imageURL, it.requiresPro
                    )
                }
        } catch (e: Throwable) {
            Logger.logException(e)
            emptyList()
        }
        addSection(items, ExploreSearchListHeaderItem.HeaderType.CHALLENGES, challenges)
        return items
    }

    private fun addSection(items: MutableList<ListItem>, type: ExploreSearchListHeaderItem.HeaderType, results: List<ExploreSearchListResultItem>) {
        if (results.isNotEmpty()) {
            // Reaching the cap means there may be more: five hits set showAll, and four do not.
            items.add(ExploreSearchListHeaderItem(type, results.size >= MAX_PER_KIND))
            items.addAll(results)
        }
    }

    companion object {
        /**
         * Raising this lets more hits per kind through and moves the show-all threshold with it.
         */
        const val MAX_PER_KIND = 5
    }
}
