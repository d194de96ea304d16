package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import kotlinx.coroutines.delay

/**
 * Starts the selected item only once, and only if the player reports ready after the pause.
 */
suspend fun ActivityPlayerPresenter.onSelectedActivityDataLoaded() {
    // Short pause before checking whether the player is ready.
    delay(20)
    if (view.isPlayerReady()) {
        if (!hasLoadedInitialSelection) {
            // Throws if the selected activity has no id.
            playerPresenter.startItem(selectedActivityEditableData.activityInfo.activityId!!)
            hasLoadedInitialSelection = true
        }
    }
}
