/*
 * Maps one step of the challenge overview Rx chain by operation code: 1 and 3 store the emitted
 * challenge list on the interactor and pass it through unchanged, and every other code converts it
 * into items via the interactor.
 */
package challenge.overview.rx

import velrato.android.virtuagym.presentation.screen.challenge.overview.model.ChallengeOverviewRetrieveInteractor
import rx.functions.Func1

class ChallengeOverviewFunc(private val interactor: ChallengeOverviewRetrieveInteractor, private val operation: Int) :
    Func1<Any, Any> {

    // The list's element type is fixed by the interactor's own signatures.
    @Suppress("UNCHECKED_CAST")
    override fun call(challenges: Any): Any {
        when (operation) {
            0 -> return interactor.toChallengeItems(challenges as List<Nothing>)
            1 -> {
                // A null list is stored as an empty mutable copy, but the original value, which
                // may be null, is still returned downstream.
                interactor.challenges = (challenges as List<velrato.android.virtuagym.domain.model.challenge.Challenge>?).orEmpty().toMutableList()
                return challenges
            }
            2 -> return interactor.toChallengeItems(challenges as List<Nothing>)
            3 -> {
                interactor.challenges = (challenges as List<velrato.android.virtuagym.domain.model.challenge.Challenge>?).orEmpty().toMutableList()
                return challenges
            }
            else -> return interactor.toChallengeItems(challenges as List<Nothing>)
        }
    }
}
