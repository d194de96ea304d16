package velrato.android.virtuagym.presentation.screen.activity.player.model

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import velrato.android.common.domain.conversion.Duration
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylist
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Runs the activity player's clock. While the routine runs it ticks once a second on the current
 * step: a timed set or a rest counts down, a cardio activity counts up to its duration, and a set
 * of repetitions counts one repetition every [SECONDS_PER_REPETITION] seconds. Each tick posts
 * the step on the [ActivityPlayerBus]; a finished step posts the pair (finished step, next step),
 * and the last one [PlaylistEnded].
 */
class ActivityPlayerController @Inject constructor() {

    /** Posted when the last step of the playlist is finished. */
    object PlaylistEnded

    @Inject
    lateinit var activityAudioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var activityPlayerBus: ActivityPlayerBus

    var playlist: ActivityPlaylist? = null

    /** Set by [start]; stopping the clock clears it, so a resumed item starts it again. */
    var isStarted = false
        private set

    private var currentItem: ActivityPlaylistItem? = null
    private var routine: Subscription? = null
    private var ticks = 0

    fun getAudioPlayer(): ActivityAudioPlayer = activityAudioPlayer

    fun setCurrentItem(item: ActivityPlaylistItem) {
        currentItem = item
        ticks = 0
        // Spoken coaching names each activity as it comes up.
        if (item !is ActivityRestPlaylistItem) {
            activityAudioPlayer.speak(item.activityInfo.name)
        }
    }

    fun start() {
        startRoutine()
        isStarted = true
    }

    fun reset() {
        stopRoutine()
        currentItem = null
        ticks = 0
    }

    fun startRoutine() {
        stopRoutine()
        playlist?.let { currentItem = it.currentItem }
        routine = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe { tick() }
    }

    fun stopRoutine() {
        routine?.unsubscribe()
        routine = null
        isStarted = false
    }

    private fun tick() {
        val playlist = playlist ?: return
        val item = playlist.currentItem
        if (item != currentItem) {
            setCurrentItem(item)
        }
        if (item.completed) {
            finish(playlist, item)
            return
        }
        when (item) {
            is ActivityRestPlaylistItem -> {
                item.durationRemaining = (item.durationRemaining - 1).coerceAtLeast(0)
                activityPlayerBus.post(item)
                if (item.durationRemaining == 0) finish(playlist, item)
            }
            is CardioActivityPlaylistItem -> {
                val elapsed = item.timeElapsed.totalSeconds + 1
                item.timeElapsed = Duration(elapsed.toLong(), TimeUnit.SECONDS)
                activityPlayerBus.post(item)
                if (elapsed >= item.activityInfo.activity!!.duration.totalSeconds) finish(playlist, item)
            }
            is StrengthActivityPlaylistItem -> {
                val set = item.activityInfo.activity!!.sets[item.setIndex]
                ticks++
                if (set.type == SetType.SECONDS || ticks % SECONDS_PER_REPETITION == 0) {
                    item.reps = (item.reps - 1).coerceAtLeast(0)
                    activityAudioPlayer.tick()
                }
                activityPlayerBus.post(item)
                if (item.reps == 0) finish(playlist, item)
            }
        }
    }

    private fun finish(playlist: ActivityPlaylist, item: ActivityPlaylistItem) {
        item.markCompleted(true)
        activityAudioPlayer.playSoundEffect()
        if (playlist.hasNext) {
            val next = playlist.next()
            setCurrentItem(next)
            activityPlayerBus.post(android.util.Pair(item, next))
        } else {
            stopRoutine()
            activityPlayerBus.post(PlaylistEnded)
        }
    }

    companion object {
        const val SECONDS_PER_REPETITION = 3
    }
}
