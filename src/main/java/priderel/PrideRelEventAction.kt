package priderel

import rx.functions.Action1
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelStateHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemClicked

/**
 * The club finder's reactions to its bus, by kind: 0 Back closed the list, 1 the panel state
 * changed, 2 a search with services, 3 a tap and 4 a drag up on the footer, 5 a club in the list
 * was tapped.
 */
class PrideRelEventAction(private val activity: PrideRelActivity, private val kind: Int) : Action1<Any?> {

    override fun call(event: Any?) {
        val animatorHandler = PrideRelAnimatorHandler.getInstance()
        when (kind) {
            0 -> animatorHandler.animateToBottom()
            1 -> {
                // While the list is open, Back closes it instead of leaving the screen.
                val state = (event as PrideRelStateHandler.StateChanged).state
                if (state == STATE_LIST_OPEN) {
                    activity.backStackHandler?.attach()
                } else if (activity.backStackHandler?.listening == true) {
                    activity.backStackHandler?.detach()
                }
            }
            2 -> {
                activity.services = ArrayList((event as PrideRelBus.SearchClicked).services)
                activity.drawnClubMarkers.clear()
                activity.prideRelListItems.clear()
                activity.clusterManager?.clearItems()
                activity.refreshClubsInRegion()
            }
            3, 4 -> {
                PrideRelStateHandler.getInstance().setState(STATE_LIST_OPENING)
                animatorHandler.applyState()
            }
            else -> {
                val item = (event as PrideRelListItemClicked).item
                val detailItem = activity.clubDetailItemMapper.toClubDetailItem(item.jsonModel)
                activity.navigator.openClubDetailForItem(detailItem)
            }
        }
    }

    companion object {
        const val STATE_LIST_OPENING = 1
        const val STATE_LIST_OPEN = 2
    }
}
