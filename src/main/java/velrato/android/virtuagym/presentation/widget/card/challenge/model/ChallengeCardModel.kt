/*
 * A plain holder with the challenge requester and user details injected as fields; it has no
 * methods, so callers use the fields directly once injection is done.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.model

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.api.challenge.ChallengeRequester
import javax.inject.Inject

/** What the challenge card loads its challenges with. */
class ChallengeCardModel @Inject constructor() {

    @Inject lateinit var challengeRequester: ChallengeRequester
    @Inject lateinit var userDetails: UserDetails
}
