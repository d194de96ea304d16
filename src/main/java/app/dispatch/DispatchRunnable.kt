/*
 * Packs a deferred call into one Runnable. Each public constructor stores a target, an optional
 * argument and a type code chosen by the static types of that pair. Later, run() switches on that
 * code, casts both values back and performs the call. The three fields are set once and never
 * reassigned, so an instance can be posted and run more than once. Overloads are told apart by
 * argument type, so one target type can map to different codes, such as View with View (22) or
 * with SoftKeyboardController (24).
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.Log
import android.view.Surface
import android.view.TouchDelegate
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearSmoothScroller
import com.brightcove.player.edge.`AbstractOfflineCatalog$3`
import com.brightcove.player.edge.`AbstractOfflineCatalog$5`
import com.brightcove.player.network.DownloadManager
import com.brightcove.player.offline.MediaDownloadable
import com.brightcove.player.view.BrightcoveSurfaceView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.material.button.MaterialButton
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.transport.PendingPerfEvent
import com.google.firebase.perf.transport.TransportManager
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.progress.overview.metrics.view.ProgressMetricsFragment
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.ui.activity.presentation.screen.activity.history.view.ParallelLinearLayoutManager
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Objects

/**
 * One Runnable that stands in for many small lambdas; each public constructor fixes a type code,
 * and run() switches on that code to cast target and argument back, so a constructor's code and
 * its run() branch must always agree.
 *
 * Codes 0, 7, 12, 13, 14, 17 and 18 were the libraries' own lambdas (androidx.browser's connection
 * pool, ExoPlayer's listener set, spherical view, connectivity receiver and event dispatcher,
 * Firebase's OptionalProvider and LazySet): the served versions keep that state private or no
 * longer have those classes, and run their own copies, so those codes have no constructor here.
 */
class DispatchRunnable private constructor(
    @JvmField val type: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any?,
) : Runnable {
    /**
     * Codes 1 and 2 pass the catalog object and the possibly null downloadable straight to that
     * class's static a and b, respectively.
     */
    constructor(target: `AbstractOfflineCatalog$3`, argument: MediaDownloadable?) : this(
        1,
        target,
        argument
    )

    constructor(target: `AbstractOfflineCatalog$5`, argument: MediaDownloadable?) : this(
        2,
        target,
        argument
    )

    /**
     * The Long is boxed and may be null; branch 3 hands it to DownloadManager.e without checking
     * it.
     */
    constructor(target: DownloadManager, argument: Long?) : this(3, target, argument)

    constructor(target: BrightcoveSurfaceView.SurfaceHolderProxy, argument: Surface?) : this(
        5,
        target,
        argument
    )

    constructor(target: PlayerMessage.Sender, argument: PlayerMessage?) : this(
        8,
        target,
        argument
    )

    /**
     * Codes 15 and 16 share this target type and are chosen only by the argument's static type: a
     * Surface gives 15 and a Format gives 16.
     */
    constructor(target: VideoRendererEventListener.EventDispatcher, argument: Surface?) : this(
        15,
        target,
        argument
    )

    constructor(target: MaterialButton, argument: Int?) : this(23, target, argument)

    constructor(target: DeviceCacheManager, argument: Context?) : this(20, target, argument)

    constructor(target: TransportManager, argument: PendingPerfEvent?) : this(21, target, argument)

    /**
     * Codes 22 and 24 both take a View target, so the caller's argument must be typed as View or
     * SoftKeyboardController for the intended code to be picked.
     */
    constructor(target: View, argument: View?) : this(22, target, argument)

    constructor(target: View, argument: SoftKeyboardController?) : this(24, target, argument)

    constructor(target: BrightcoveSurfaceView, argument: SurfaceTexture?) : this(4, target, argument)

    constructor(target: JobInfoSchedulerService, argument: JobParameters?) : this(6, target, argument)

    constructor(target: AudioRendererEventListener.EventDispatcher, argument: Format?) : this(
        9,
        target,
        argument
    )

    constructor(target: VideoRendererEventListener.EventDispatcher, argument: Format?) : this(
        16,
        target,
        argument
    )

    /**
     * Branch 19 uses only the entry's key, as the handler; the entry's value is never read.
     */
    constructor(target: Map.Entry<*, *>, argument: Event<*>?) : this(19, target, argument)

    constructor(target: ProgressMetricsFragment, argument: List<*>?) : this(25, target, argument)

    constructor(target: VideoWorkoutOverviewActivity, argument: String?) : this(26, target, argument)

    constructor(target: ParallelLinearLayoutManager, argument: LinearSmoothScroller?) : this(
        27,
        target,
        argument
    )

    constructor(target: ActivityListItemViewHolder, argument: View?) : this(28, target, argument)

    /**
     * Code 29 has no branch of its own in run() and is served by the else branch.
     */
    constructor(target: ChallengeOverviewActivity, argument: String?) : this(29, target, argument)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every constructor accepts a null argument, but codes 8, 9, 15, 16, 21, 22 and 24 through
        // 29 cast it to a non-null type. For those codes a null argument fails with an exception
        // when run() executes, not when the Runnable is built.
        when (type) {
            1 -> `AbstractOfflineCatalog$3`.a(target as `AbstractOfflineCatalog$3`, argument as MediaDownloadable?)
            2 -> `AbstractOfflineCatalog$5`.b(target as `AbstractOfflineCatalog$5`, argument as MediaDownloadable?)
            3 -> DownloadManager.e(target as DownloadManager, argument as Long?)
            4 -> BrightcoveSurfaceView.a(target as BrightcoveSurfaceView, argument as SurfaceTexture?)
            5 -> BrightcoveSurfaceView.SurfaceHolderProxy.a(
                target as BrightcoveSurfaceView.SurfaceHolderProxy,
                argument as Surface?
            )
            6 -> {
                val jobInfoSchedulerService = target as JobInfoSchedulerService
                // Passing false as wantsReschedule reports the job as done without asking the
                // scheduler to run it again.
                jobInfoSchedulerService.jobFinished(argument as JobParameters?, false)
            }
            8 -> {
                // Delivers the message to its target on the sender's thread; a cancelled message
                // is dropped, and the message counts as processed even when delivery fails.
                val playerMessage = argument as PlayerMessage
                if (!playerMessage.isCanceled) {
                    try {
                        playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload)
                    } catch (e: ExoPlaybackException) {
                        Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                        // Wrapping turns the ExoPlaybackException into an unchecked
                        // RuntimeException that escapes run() to whatever thread executes this
                        // Runnable.
                        throw RuntimeException(e)
                    } finally {
                        playerMessage.markAsProcessed(true)
                    }
                }
            }
            // The second argument is always null here, and a null Format argument fails the
            // non-null cast before the dispatcher is called.
            9 -> (target as AudioRendererEventListener.EventDispatcher).inputFormatChanged(argument as Format, null)
            15 -> (target as VideoRendererEventListener.EventDispatcher).renderedFirstFrame(argument as Surface)
            16 -> (target as VideoRendererEventListener.EventDispatcher).inputFormatChanged(argument as Format, null)
            // The entry's key is cast to EventHandler and receives the event, which may be null.
            19 -> {
                val entry = target as Map.Entry<*, *>
                val event = argument as Event<Any?>?
                (entry.key as EventHandler<Any?>).handle(event)
            }
            // Opens the preferences file lazily, only when none is cached and a Context is given.
            // Repeated runs therefore keep the first instance, and a null Context leaves the field
            // null for a later attempt. Mode 0 is Context.MODE_PRIVATE.
            20 -> {
                val deviceCacheManager = target as DeviceCacheManager
                val context = argument as Context?
                if (deviceCacheManager.a == null && context != null) {
                    deviceCacheManager.a = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            21 -> {
                val transportManager = target as TransportManager
                val pendingPerfEvent = argument as PendingPerfEvent
                TransportManager.j2
                Objects.requireNonNull(transportManager)
                // Forwards both fields of the pending event to e on the same manager.
                transportManager.e(pendingPerfEvent.a, pendingPerfEvent.b)
            }
            22 -> {
                val view = target as View
                val parent = argument as View
                val rect = Rect()
                // getHitRect gives the view's laid-out bounds in its parent's coordinates, the
                // space a TouchDelegate set on that parent works in. Before layout the rect is
                // empty.
                view.getHitRect(rect)
                val dimensionPixelSize = view.resources.getDimensionPixelSize(R.dimen.keyline1)
                // Each edge moves out by keyline1. With a 16 px keyline, a hit rect of (10, 20,
                // 50, 60) becomes (-6, 4, 66, 76), widening the touch area from 40 to 72 px.
                rect.top -= dimensionPixelSize
                rect.left -= dimensionPixelSize
                rect.right += dimensionPixelSize
                rect.bottom += dimensionPixelSize
                // A View holds a single TouchDelegate, so this replaces any delegate the parent
                // already had.
                parent.touchDelegate = TouchDelegate(rect, view)
            }
            23 -> {
                val materialButton = target as MaterialButton
                val color = argument as Int?
                materialButton.isEnabled = true
                // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                materialButton.setTextColor(-1)
                // A null colour falls back to R.color.accent, read through Resources.getColor
                // without a theme.
                materialButton.backgroundTintList = ColorStateList.valueOf(
                    color ?: materialButton.resources.getColor(R.color.accent)
                )
            }
            24 -> {
                val view = target as View
                argument as SoftKeyboardController
                // Focus is requested first because showSoftInput acts on the view that has focus.
                // Flag 0 asks for no special show behaviour.
                view.requestFocus()
                argument.inputMethodManager.showSoftInput(view, 0)
            }
            25 -> {
                val fragment = target as ProgressMetricsFragment
                val listItems = argument as List<*>
                // Drop the container rows that no longer have a matching list item
                if ((fragment.view?.findViewById<View>(R.id.container) as LinearLayout).childCount > listItems.size) {
                    // Removes the surplus rows from index listItems.size onward. With 5 rows and 3
                    // items, 2 views are removed starting at index 3, leaving rows 0 to 2. With as
                    // many items as rows or more, nothing changes.
                    val count = (fragment.view?.findViewById<View>(R.id.container) as LinearLayout).childCount -
                        listItems.size
                    (fragment.view?.findViewById<View>(R.id.container) as LinearLayout)
                        .removeViews(listItems.size, count)
                }
            }
            26 -> {
                val activity = target as VideoWorkoutOverviewActivity
                val searchQuery = argument as String
                // Replaces the search bar's text with the query. Codes 26 and 29 do the same on
                // different activity types.
                activity.findViewById<FixedSearchBar>(androidx.appcompat.R.id.search_bar).setText(searchQuery)
            }
            27 -> {
                val layoutManager = target as ParallelLinearLayoutManager
                val smoothScroller = argument as LinearSmoothScroller
                // Only IllegalArgumentException is caught; any other exception from
                // startSmoothScroll still propagates out of run().
                try {
                    layoutManager.startSmoothScroll(smoothScroller)
                } catch (e: IllegalArgumentException) {
                    // A scroll that cannot be started is ignored
                }
            }
            28 -> {
                val viewHolder = target as ActivityListItemViewHolder
                val parent = argument as View
                val rect = Rect()
                // Same expansion as code 22, but the rect and the delegate belong to the checkbox
                // inside the item view. Touches near the checkbox are then routed to it rather
                // than to the row.
                viewHolder.itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox).getHitRect(rect)
                val dimensionPixelSize = viewHolder.itemView.resources.getDimensionPixelSize(R.dimen.keyline1)
                rect.top -= dimensionPixelSize
                rect.left -= dimensionPixelSize
                rect.right += dimensionPixelSize
                rect.bottom += dimensionPixelSize
                parent.touchDelegate = TouchDelegate(
                    rect,
                    viewHolder.itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox)
                )
            }
            else -> {
                // Reached by code 29 and by any type value with no branch above.
                val activity = target as ChallengeOverviewActivity
                val searchQuery = argument as String
                activity.findViewById<FixedSearchBar>(androidx.appcompat.R.id.search_bar).setText(searchQuery)
            }
        }
    }
}
