/*
 * Process-wide holder of an integer state: setState stores the old value in a history list,
 * switches, then posts a StateChanged event on the static bus.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import velrato.android.common.extensions.emit

open class PrideRelStateHandler {

    @JvmField
    var state: Int = 0

    var stateHistory: MutableList<Int> = mutableListOf()

    var bus: PrideRelBus  = PrideRelBus()

    fun getPreviousState(): Int {
        // Returns the value held before the latest setState, not the current one: from 0,
        // setState(3) then setState(5) leaves history [0, 3], so this returns 3; before any
        // setState it returns 0.
        if (stateHistory.size > 0) {
            return stateHistory[stateHistory.size - 1]
        } else {
            return 0
        }
    }

    fun setState(state: Int) {
        stateHistory.add(this.state)
        this.state = state
        PrideRelBus.sOnStateChanged.onNext(StateChanged(state))
    }

    open inner class StateChanged(var state: Int)

    companion object {
        var INSTANCE: PrideRelStateHandler? = null

        @JvmStatic
        fun getInstance(): PrideRelStateHandler {
            if (INSTANCE == null) {
                INSTANCE = PrideRelStateHandler()
            }
            return INSTANCE!!
        }
    }
}
