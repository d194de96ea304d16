/*
 * Extension functions that connect ActivityPlayerControlsPresenter to its data and to the player
 * clock. loadActivityInfos fetches activity infos inside the presenter's coroutine scope and hands
 * them to a PlaylistUpdateAction. subscribeToPlayerEvents registers one bus listener for each
 * event type ActivityPlayerController posts, plus ActivityInfo. The last two functions pass
 * end-of-playlist and end-of-item handling on to the presenter.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import activity.player.listeners.PlayerControlsListener
import activity.player.listeners.PlaylistUpdateAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityplayeritem.ActivityPlayerItem
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController

/**
 * Loads the activities of [playerItems] and builds the playlist at [playlistPosition] (see
 * [PlaylistUpdateAction]).
 */
fun ActivityPlayerControlsPresenter.loadActivityInfos(playlistPosition: Int, playerItems: List<ActivityPlayerItem>) {
    presenterScope.launch {
        // Only items with an activity id are fetched, each id once. Example: items with ids 7, 7
        // and null fetch [7].
        val activityIds = playerItems.mapNotNull { it.activityInfo.activityId }.distinct()
        val activityInfos = retrieveInteractor.retrieve(activityIds)
        PlaylistUpdateAction(this@loadActivityInfos, playlistPosition).call(activityInfos)
    }
}

/** Listens to the player's clock on the bus until [subscriptions] are cleared. */
fun ActivityPlayerControlsPresenter.subscribeToPlayerEvents() {
    // Each registration is added to subscriptions. The player screen clears that collection when
    // it closes, which ends the listening.
    subscriptions.add(activityPlayerBus.toObservable(ActivityPlayerController.PlaylistEnded::class.java).subscribe(PlayerControlsListener(this, 0)))
    subscriptions.add(activityPlayerBus.toObservable(CardioActivityPlaylistItem::class.java).subscribe(PlayerControlsListener(this, 1)))
    subscriptions.add(activityPlayerBus.toObservable(ActivityRestPlaylistItem::class.java).subscribe(PlayerControlsListener(this, 2)))
    // Receives the (finished step, next step) pair the controller posts as an android.util.Pair.
    subscriptions.add(activityPlayerBus.toObservable(android.util.Pair::class.java).subscribe(PlayerControlsListener(this, 3)))
    subscriptions.add(activityPlayerBus.toObservable(StrengthActivityPlaylistItem::class.java).subscribe(PlayerControlsListener(this, 4)))
    subscriptions.add(activityPlayerBus.toObservable(ActivityInfo::class.java).subscribe(PlayerControlsListener(this, 5)))
}

/** The last step is done: checks the end of the playlist and shows the completed activities. */
@Suppress("UNUSED_PARAMETER")
suspend fun ActivityPlayerControlsPresenter.subscribeToEndOfPlaylist(scope: CoroutineScope) {
    // The scope argument is not used; completing the playlist is left to the presenter.
    completePlaylist()
}

/**
 * Returns a callback that takes a Boolean and is built from the finished item, the next item and
 * that item's index.
 */
fun ActivityPlayerControlsPresenter.subscribeToEndOfFinishedPlaylistItem(
    finishedItem: ActivityPlaylistItem,
    nextItem: ActivityPlaylistItem,
    nextItemIndex: Int
): (Boolean) -> Unit = ActivityPlayerControlsPresenter.EndOfPlaylistItemSubscription(this, finishedItem, nextItem, nextItemIndex)
