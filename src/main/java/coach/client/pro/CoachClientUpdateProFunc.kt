/*
 * Rx mapping step that ignores its input and, by operation code, returns the interactor's update
 * call for 0 and 2 or its save call for any other code, always for the client given at
 * construction.
 */
package coach.client.pro

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.presentation.screen.coach.client.pro.model.CoachClientUpdateProInteractor
import rx.functions.Func1

class CoachClientUpdateProFunc(
    private val interactor: CoachClientUpdateProInteractor,
    private val client: CoachClient,
    private val operation: Int
) : Func1<Any, Any> {

    override fun call(reload: Any?): Any {
        when (operation) {
            0 -> return interactor.updateProStatus(client)
            1 -> return interactor.saveProStatus(client)
            2 -> return interactor.updateProStatus(client)
            else -> return interactor.saveProStatus(client)
        }
    }
}
