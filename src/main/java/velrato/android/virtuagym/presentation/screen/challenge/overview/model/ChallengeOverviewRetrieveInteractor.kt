/*
 * Fetches challenge lists for the overview and wraps each challenge in a ChallengeItem with
 * showJoinedState true. searchChallenges sizes its request from the challenges list, which the
 * presenter fills with the joined challenges. toChallengeItems only wraps a list that is already
 * loaded.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import velrato.android.virtuagym.domain.model.challenge.Challenge
import javax.inject.Inject
import rx.Single

class ChallengeOverviewRetrieveInteractor @Inject constructor() {

    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails
    /**
     * Written by the presenter after loading joined challenges; only its size is read here.
     */
    var challenges: MutableList<Challenge> = ArrayList()

    fun searchChallenges(query: String, page: Int): Single<List<ChallengeItem>> {
        // Worked numbers: 0 stored asks for 25, 10 stored asks for 15, 16 stored gives 9, which is
        // below 10 and becomes 34, and 30 stored gives -5, which becomes 30.
        val missingChallenges = (25 - challenges.size).let {
            if (it < 10) {
                Math.abs(it) + 25
            } else {
                it
            }
        }
        return challengeRequester.search(query, page, userDetails.clubId, userDetails.activeUserId, missingChallenges)
                .map { foundChallenges -> foundChallenges.map { ChallengeItem(it, true) } }
                .applySchedulers()
    }

    fun toChallengeItems(challenges: List<Challenge>): Single<List<ChallengeItem>> {
        // Wraps synchronously in an already-completed Single, so it can be chained with flatMap.
        return Single.just(challenges.map {
            ChallengeItem(it, true)
        }.toList())
    }
}
