/*
 * Routes events from the activity player's streams back into its controls presenter, choosing the
 * handler by the type given at construction. Types 1, 2 and 4 cast the event to a cardio, rest or
 * strength playlist item and show its progress. Type 3 handles the step from a finished item to
 * the next one, and any other type copies a fresh duration into the current item.
 */
package activity.player.listeners

import android.util.Pair
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.applyDefaultSchedulers
import velrato.android.common.extensions.subscribeSafely
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerControlsPresenter
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.subscribeToEndOfFinishedPlaylistItem
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.subscribeToEndOfPlaylist
import kotlinx.coroutines.launch
import rx.functions.Action1

class PlayerControlsListener(private val presenter: ActivityPlayerControlsPresenter, private val type: Int) : Action1<Any> {

    override fun call(`object`: Any) {
        when (type) {
            // Type 0 ignores the event and, in a coroutine on the presenter's scope, runs
            // subscribeToEndOfPlaylist with the presenter as receiver.
            0 -> presenter.presenterScope.launch {
                presenter.run {
                    subscribeToEndOfPlaylist(this)
                }
            }
            1 -> presenter.showCardioProgress(`object` as CardioActivityPlaylistItem)
            2 -> presenter.showRestProgress(`object` as ActivityRestPlaylistItem)
            3 -> {
                // The event must be an android Pair holding the finished item and then the next
                // item; any other shape throws a ClassCastException.
                val finishedItemAndNextItem = `object` as Pair<*, *>
                val finishedItem = finishedItemAndNextItem.first as ActivityPlaylistItem
                val nextItem = finishedItemAndNextItem.second as ActivityPlaylistItem

                // Finds the next item's place in the presenter's activity list by activity id; the
                // result is -1 when no id matches.
                val nextItemIndex = presenter.activityInfos.indexOfFirst { activityInfo ->
                    activityInfo.activity!!.id == nextItem.activityInfo.activity!!.id
                }

                val end = presenter.isEndOfPlaylist(finishedItem)
                // The end-of-playlist check runs on the default schedulers, its result goes to the
                // handler for the finished and next item, and the subscription is added to the
                // presenter's subscriptions.
                presenter.subscriptions.add(end.applyDefaultSchedulers().subscribeSafely(presenter.subscribeToEndOfFinishedPlaylistItem(finishedItem, nextItem, nextItemIndex)))
            }
            4 -> presenter.showStrengthProgress(`object` as StrengthActivityPlaylistItem)
            else -> {
                val activityInfo = `object` as ActivityInfo
                presenter.playlist!!.currentItem.activityInfo.duration = activityInfo.duration

                // Starts the player only when it has not started yet and the new info reports its
                // progress as complete.
                if (!presenter.activityPlayerController.isStarted && activityInfo.progress.isComplete()) {
                    presenter.activityPlayerController.start()
                }
            }
        }
    }
}
