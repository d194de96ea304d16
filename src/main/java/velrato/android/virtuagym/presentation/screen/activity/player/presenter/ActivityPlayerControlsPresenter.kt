/*
 * Drives the controls of an activity player over a playlist of strength, cardio and rest items.
 * startItem moves the playlist to a chosen activity, hands the current item to the controller and
 * the bus, and renders it. showCurrentItem and updateItemProgress then either draw the item's time
 * and progress or start the controller's routine. isEndOfPlaylist and collectActivityInfos mark a
 * finished activity and the activities linked to it as done, and completePlaylist stops playback
 * and later shows the completed list. The shared state is the playlist, activityInfos, view and
 * the videoPaused and restartPending flags; only startItem checks that playlist has been set
 * before using it.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.await
import velrato.android.common.extensions.zipToList
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylist
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistFactory
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.model.ActivityPlayerRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import kotlinx.coroutines.delay
import rx.Single
import rx.internal.util.ScalarSynchronousSingle
import rx.subscriptions.CompositeSubscription
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Fields are filled by injection after construction, apart from view and playlist, which must be
 * assigned before the display methods run.
 */
class ActivityPlayerControlsPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var retrieveInteractor: ActivityPlayerRetrieveInteractor

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var activityInfoInteractor: ActivityInfoInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityPlayerViewBus: ActivityPlayerViewBus

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var activityPlayerBus: ActivityPlayerBus


    /**
     * Target of every show/hide call; it is read without any check, so it must be set before
     * playback starts.
     */
    lateinit var view: View

    @Inject
    lateinit var playlistFactory: ActivityPlaylistFactory

    @Inject
    lateinit var activityPlayerController: ActivityPlayerController

    val subscriptions = CompositeSubscription()

    lateinit var playlist: ActivityPlaylist

    /** The playlist, or null until the first loaded activities build it. */
    val playlistOrNull: ActivityPlaylist?
        get() = if (::playlist.isInitialized) playlist else null

    /**
     * Wall-clock time of the last startItem; trackPause measures the pause duration from it.
     */
    var lastStartTimeMillis: Long = 0

    /**
     * When true, the next startItem leaves rest items out of its search for an unfinished item,
     * then clears the flag.
     */
    var restartPending: Boolean = false

    /**
     * Activities in playlist order; used for the analytics position, for the scan of linked
     * activities and for the completed list.
     */
    var activityInfos: MutableList<ActivityInfo> = mutableListOf()

    /**
     * While true, startItem pauses and stops playback instead of starting an item.
     */
    var videoPaused: Boolean = false


    /**
     * Starts the activity whose index is itemIndex, or pauses when a video pause is pending; does
     * nothing before the playlist exists.
     */
    fun startItem(itemIndex: Long) {
        if (!this@ActivityPlayerControlsPresenter::playlist.isInitialized) return
        val video = videoPaused
        // The paused branch records a pause with method "video", and stopPlayback clears
        // videoPaused again, so the next call starts normally.
        if (video) {
            trackPause("video")
            stopPlayback()
        } else {
            activityPlayerController.getAudioPlayer().play()
            // Read before the reset below, so only this one call sees the pending restart.
            val includeRestItems = !restartPending

            restartPending = false

            // Jump to the first unfinished item of the activity, if there is one.
            val currentPlaylist = playlist
            // Rest items belong to the activity of the item before them, so they are matched
            // through previousItem.
            val foundIndex = currentPlaylist.items.indexOfFirst { item ->
                val matches = if (item is ActivityRestPlaylistItem) {
                    includeRestItems && item.previousItem.activityInfo.activity!!.index == itemIndex
                } else {
                    item.activityInfo.activity!!.index == itemIndex
                }
                matches && !item.completed
            }
            val moved = if (foundIndex >= 0) {
                // When leaving a rest item for another position, its countdown is restored to the
                // full duration, so returning to it starts the rest again.
                if (currentPlaylist.currentIndex != foundIndex) {
                    (currentPlaylist.currentItem as? ActivityRestPlaylistItem)?.let {
                        it.durationRemaining = it.duration
                    }
                }
                currentPlaylist.currentIndex = foundIndex
                true
            } else {
                false
            }

            // Every item of the activity is finished: reset them and start the activity again.
            if (!moved) {
                for (item in playlist.items) {
                    val matches = if (item is ActivityRestPlaylistItem) {
                        item.previousItem.activityInfo.activity!!.index == itemIndex
                    } else {
                        item.activityInfo.activity!!.index == itemIndex
                    }
                    if (matches) {
                        item.markCompleted(false)
                    }
                }
                playlist.moveToActivity(itemIndex, 0)
            }

            showItemDetails(playlist.currentItem)
            // The item is named aloud and shown (a streamed video counts down first); the clock
            // starts once its video is loaded.
            activityPlayerController.setCurrentItem(playlist.currentItem)
            showCurrentItem()
            activityPlayerBus.post(playlist.currentItem.activityInfo)
            // Recorded before the analytics calls, so a later trackPause measures from this start.
            lastStartTimeMillis = System.currentTimeMillis()
            // Position of the activity in activityInfos, with a missing activity reported as 0;
            // for the third activity the SOURCE parameter is "2".
            val startedActivityIndex = max(
                0,
                activityInfos.indexOfFirst { it.activity!!.index == itemIndex }
            )
            val map = AnalyticsParameterBuilder()
            map.put(AnalyticsParameterEvent.SOURCE, startedActivityIndex.toString())
            analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_PLAYER_START, map)
            analyticsInteractor.sendScreenName(AnalyticsScreen.ACTIVITY_PLAYER)
            view.showPlayerStarted()
        }
    }

    /**
     * Stops the controller's routine, pauses the audio and shows the stopped state; a pending
     * video pause also brings back the video button.
     */
    fun stopPlayback() {
        activityPlayerController.stopRoutine()
        activityPlayerController.getAudioPlayer().pause()
        view.showStopped()
        if (videoPaused) {
            view.showVideoButton()
            videoPaused = false
        }
    }


    /**
     * Rest items get their own view, while other items show a countdown first when their video is
     * streamed; progress is drawn for every item afterwards.
     */
    fun showCurrentItem() {

        val item = playlist.currentItem
        if (item is ActivityRestPlaylistItem) {
            view.showRestItem(item)
        } else {
            if (item.activityInfo.isVideoStreamed) {
                view.showCountdown()
            }
            view.showItem(item)
        }
        updateItemProgress(item)
    }

    /**
     * Draws progress only for a playable, non-rest item that the user may use (not pro-only, or
     * the user is pro). Rest items and locked or unplayable items start the controller's routine
     * instead.
     */
    fun updateItemProgress(item: ActivityPlaylistItem) {
        val activityInfo = item.activityInfo
        if (activityInfo.definition.isPlayable() &&
            (!activityInfo.definition.isProOnly || userDetails.isPro()) &&
            item !is ActivityRestPlaylistItem
        ) {
            if (item is ActivityRestPlaylistItem) {
                showRestProgress(item)
            } else if (item is CardioActivityPlaylistItem) {
                showCardioProgress(item)
            } else if (item is StrengthActivityPlaylistItem) {
                showStrengthProgress(item)
            }
        } else {
            activityPlayerController.startRoutine()
        }
    }

    /**
     * Shows the remaining rest time with a progress share of (remaining − 1) / duration; with
     * duration 30 and 16 seconds left it is 15/30 × 100 = 50, and at 1 second left it is 0.
     */
    fun showRestProgress(item: ActivityRestPlaylistItem) {
        val duration = item.duration
        val remaining = item.durationRemaining
        val duration1 =
            Duration(remaining.toLong(), TimeUnit.SECONDS)
        val formattedDuration: String = durationFormatter.formatDuration(
            duration1,
            DurationFormatter.DurationFormat.TECHNICAL_SHORT
        )
        val progressPercentage: Float =
            max(0, remaining - 1).toFloat() / duration.toFloat() * 100
        view.showTimeAndProgress(formattedDuration, progressPercentage)
    }

    /**
     * The text shows elapsed time, while the bar counts down from 100: with a 600-second activity
     * and 301 seconds elapsed, (1 − 300/600) × 100 = 50. For 0 or 1 seconds elapsed it is 100.
     */
    fun showCardioProgress(item: CardioActivityPlaylistItem) {
        val duration: Int = item.activityInfo.activity!!.duration.totalSeconds
        val currentDuration: Int = item.timeElapsed.totalSeconds

        val formattedDuration = durationFormatter.formatDuration(
            item.timeElapsed,
            DurationFormatter.DurationFormat.TECHNICAL_SHORT
        )

        val progressPercentage = (1 - max(0, currentDuration - 1) / duration.toFloat()) * 100
        view.showTimeAndProgress(formattedDuration, progressPercentage)
    }

    /**
     * The set is picked by the item's setIndex, and its amount is the target used to scale the
     * bar.
     */
    fun showStrengthProgress(item: StrengthActivityPlaylistItem) {
        val activity = item.activityInfo.activity
        val set = activity!!.sets[item.setIndex]
        val duration = set.amount

        // For timed sets, reps holds seconds. With an amount of 30 and reps of 16, progress is (1
        // − 15/30) × 100 = 50, and reps equal to the amount forces 0.
        if (set.type === SetType.SECONDS) {
            val currentDuration: Int = item.reps
            val formattedDuration = durationFormatter.formatDuration(
                Duration(
                    currentDuration.toLong(), TimeUnit.SECONDS
                ), DurationFormatter.DurationFormat.TECHNICAL_SHORT
            )


            val progressPercentage =
                if (currentDuration == duration) 0f else (1 - max(0f, currentDuration - 1f) / duration) * 100

            view.showTimeAndProgress(formattedDuration, progressPercentage)
        } else {
            val formattedValue: String =
                item.reps.toString()

            // For counted sets, progress falls with reps done: an amount of 12 with 3 reps gives
            // (1 − 3/12) × 100 = 75.
            val progressPercentage = (1 - item.reps.toFloat() / duration) * 100
            view.showTimeAndProgress(formattedValue, progressPercentage)
        }
    }

    /**
     * Shows cardio duration and velocity, or the strength set as a 1-based number out of the set
     * count.
     */
    fun showItemDetails(item: ActivityPlaylistItem) {
        val activityInfo = item.activityInfo
        if (item is CardioActivityPlaylistItem) {
            view.showCardioDetails(
                item.activityInfo.activity!!.duration,
                item.activityInfo.activity!!.velocity, activityInfo.definition.usesDistance
            )
        } else if (item is StrengthActivityPlaylistItem) {
            val setIndex = item.setIndex
            view.showStrengthSet(
                setIndex + 1,
                activityInfo.activity!!.sets.size,
                activityInfo.activity!!.getSet(setIndex)!!,
                activityInfo.definition.usesWeight
            )
        } else if (item is ActivityRestPlaylistItem) {
            // A rest item shows the details of the item that follows it.
            showItemDetails(item.nextItem)
        }
    }

    /**
     * Sends the time since the last start, rounded to whole seconds (12,400 ms gives 12), with the
     * given method label.
     */
    fun trackPause(method: String) {
        val pauseTimeMillis = System.currentTimeMillis()
        val elapsed = (pauseTimeMillis - lastStartTimeMillis).toFloat()


        val seconds = (elapsed / 1000.0f).roundToInt()
        val map = AnalyticsParameterBuilder()
        map.put(AnalyticsParameterEvent.DURATION, seconds.toString())
        map.put(AnalyticsParameterEvent.METHOD, method)
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_PLAYER_PAUSE, map)

    }


    /**
     * Waits for the end-of-playlist check, which also marks the activities done when it is true.
     * It then logs completion, stops playback and shows the completed activities after a short
     * delay.
     */
    suspend fun completePlaylist() {
        val item = playlist.currentItem
        val isEndOfPlaylist: Boolean = isEndOfPlaylist(item).await()
        if (isEndOfPlaylist) {

            view.showEndOfPlaylist(isEndOfPlaylist)
        }

        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_PLAYER_COMPLETE)
        stopPlayback()

        // The suspension lets the stopped state show before the completed list replaces it.
        delay(END_OF_PLAYLIST_DELAY_MS)
        view.showCompletedActivities(activityInfos)
    }

    /**
     * True only for an activity dated today and not yet done, when the item is a cardio item or
     * the last set of a strength activity not linked to the next one.
     */
    fun isEndOfPlaylist(item: ActivityPlaylistItem): Single<Boolean> {
        val activityInfo = item.activityInfo
        val isEndOfPlaylist =
            activityInfo.activity!!.date!!.isSameDay(Timestamp.now().startOfDay()) && !activityInfo.activity!!.done && when (item) {
                is StrengthActivityPlaylistItem -> {
                    !activityInfo.activity!!.isLinkedToNext && item.setIndex == activityInfo.activity!!.sets.size - 1
                }

                is CardioActivityPlaylistItem ->
                    true

                else -> false
            }

        // On true, the activity and its linked neighbours are marked before the Single is
        // returned, and the Single maps their stored results to true; otherwise it is an immediate
        // false.
        return if (isEndOfPlaylist) collectActivityInfos(
            item.activityInfo.activity!!.index!!,
            true
        ).map { true } else ScalarSynchronousSingle.create(false)
    }

    /**
     * Collects the activity with the given index together with the activities linked to it,
     * marks their playlist items and stores their new done state.
     */
    fun collectActivityInfos(
        activityIndex: Long,
        complete: Boolean
    ): Single<List<Int>> {
        val foundActivities: MutableList<ActivityInfo> = ArrayList()
        var index = 0
        // Forward scan: skip activities until the index matches, then take that activity and each
        // following one until one that is not linked to the next, which is also taken.
        for (activityInfo in activityInfos) {
            if (activityInfo.activity!!.index == activityIndex) {
                foundActivities.add(activityInfo)
                // Remembers where the match sits so the backward scan below can start just before
                // it; a match at position 0 leaves nothing to scan.
                index =
                    activityInfos.indexOf(activityInfo)
                if (!activityInfo.activity!!.isLinkedToNext) break
            } else if (foundActivities.isEmpty()) {
                continue
            } else {
                foundActivities.add(activityInfo)
                if (!activityInfo.activity!!.isLinkedToNext) break
            }
        }
        // Backward scan: takes earlier activities while each one is linked to the next. With A and
        // B linked, C not linked and index B, the result is B, C, A.
        if (index > 0) {
            var i: Int = index - 1
            while (i >= 0) {
                val activityInfo: ActivityInfo =
                    activityInfos[i]
                if (activityInfo.activity!!.isLinkedToNext) {
                    foundActivities.add(activityInfo)
                    i--
                } else {
                    break
                }
            }
        }
        var indices: MutableList<Long> =
            ArrayList()
        for (item in foundActivities) {
            item.activity!!.index?.let { indices.add(it) }
        }
        // Playlist items of the collected activities get the new completed state, with rest items
        // counted under their previous item's activity.
        for (item in playlist.items) {
            var itemActivityIndex: Long = item.activityInfo.activity!!.index!!
            if (item is ActivityRestPlaylistItem) {
                itemActivityIndex = item.previousItem.activityInfo.activity!!.index!!
            }
            if (indices.contains(itemActivityIndex)) {
                item.markCompleted(complete)
            }
        }

        // One store call per collected activity; un-completing also clears the activity's own done
        // state before it is stored.
        val singles = foundActivities.map { activityInfo ->
            if (complete) {
                activityInfoInteractor.markDone(activityInfo)
            } else {
                activityInfo.activity!!.resetDone()
                activityInfoInteractor.markNotDone(activityInfo)
            }
        }
        // The per-activity calls are combined into a single Single of their results.
        return singles.zipToList()
    }

    /**
     * Applies an end-of-playlist result: it shows the end when the result is true, then always
     * shows the transition to nextItem and its progress.
     */
    class EndOfPlaylistItemSubscription(
        private val presenter: ActivityPlayerControlsPresenter,
        private val previousItem: ActivityPlaylistItem,
        private val nextItem: ActivityPlaylistItem,
        private val index: Int
    ) : Function1<Boolean, Unit> {

        override fun invoke(isEndOfPlaylist: Boolean) {
            if (isEndOfPlaylist) {
                presenter.view.showEndOfPlaylist(isEndOfPlaylist)
            }
            presenter.view.showItemTransition(previousItem, nextItem, index)
            presenter.updateItemProgress(nextItem)

            return
        }
    }

    /**
     * Rendering callbacks that the presenter calls on the player screen.
     */
    interface View {

        fun showCompletedActivities(activityInfos: List<ActivityInfo>)


        fun showStopped()

        fun showPlaylist(activityInfos: List<ActivityInfo>, selected: ActivityPlaylistItem)

        fun showRestItem(restItem: ActivityRestPlaylistItem)

        fun showPlayerStarted()

        fun showCountdown()

        fun showVideoButton()

        fun showProgress(progress: Float, progressSecondary: Int)

        fun showActivityList(roundName: String, activityInfos: List<ActivityInfo>)

        fun showItem(item: ActivityPlaylistItem)

        fun showEndOfPlaylist(endOfPlaylist: Boolean)

        fun showCardioDetails(duration: Duration, velocity: Velocity, showDistance: Boolean)

        fun showTimeAndProgress(
            formattedValue: String,
            progressPercentage: Float
        )

        fun showItemLoading(item: ActivityPlaylistItem)

        fun showItemTransition(
            previousItem: ActivityPlaylistItem,
            nextItem: ActivityPlaylistItem,
            index: Int
        )

        fun showStrengthSet(index: Int, l2Size: Int, activitySet: StrengthSet, showWeight: Boolean)

        fun showActivityPosition(position: Int)

        fun hideControls()

    }

    companion object {
        /**
         * Pause between stopping playback and showing the completed activities.
         */
        private const val END_OF_PLAYLIST_DELAY_MS = 200L
    }
}
