/*
 * Wraps a Challenge as a grid entry. Its id is the challenge id, and its fixed view type 2 is what
 * the item decoration checks before applying card spacing.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.challenge.Challenge

data class ChallengeItem (
        val challenge: Challenge,
        val showJoinedState: Boolean
) : ListItem {
    override fun getItemId(): Long {
        return challenge.id
    }

    override fun getViewType(): Int {
        return 2
    }
}
