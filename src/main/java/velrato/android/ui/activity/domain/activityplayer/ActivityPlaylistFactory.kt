package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import javax.inject.Inject

/**
 * Builds the player's steps from a day's activities: each set of a strength activity, each
 * cardio activity, and, when asked for, a rest after a set or activity that has one. No rest
 * follows a step of an activity linked to the next one, nor the last step.
 */
class ActivityPlaylistFactory @Inject constructor() {

    /** How each kind of step is made; a rebuilt playlist passes makers that keep the old steps' progress. */
    class PlayListItemFactory(
        val createStrengthItem: (ActivityInfo, Int) -> StrengthActivityPlaylistItem = { info, setIndex -> StrengthActivityPlaylistItem(info, setIndex) },
        val createCardioItem: (ActivityInfo) -> CardioActivityPlaylistItem = { info -> CardioActivityPlaylistItem(info) },
        val createRestItem: (ActivityPlaylistItem, ActivityPlaylistItem, Int) -> ActivityRestPlaylistItem = { previous, next, duration ->
            ActivityRestPlaylistItem(previous, next, duration)
        }
    )

    /** [activityPosition] is the position in [activityInfos] of the activity to start at. */
    fun createPlaylist(
        activityInfos: List<ActivityInfo>,
        activityPosition: Int,
        includeRestItems: Boolean,
        itemFactory: PlayListItemFactory
    ): ActivityPlaylist {
        val steps = ArrayList<Pair<ActivityPlaylistItem, Int>>()
        for (info in activityInfos) {
            val activity = info.activity ?: continue
            if (info.definition.isStrength()) {
                activity.sets.forEachIndexed { setIndex, set ->
                    val isLastSet = setIndex == activity.sets.size - 1
                    val rest = if (isLastSet && activity.isLinkedToNext) 0 else restOf(set)
                    steps.add(Pair(itemFactory.createStrengthItem(info, setIndex), rest))
                }
            } else {
                steps.add(Pair(itemFactory.createCardioItem(info), 0))
            }
        }

        val items = ArrayList<ActivityPlaylistItem>()
        var startIndex = 0
        val startActivity = activityInfos.getOrNull(activityPosition)?.activity
        steps.forEachIndexed { i, (item, rest) ->
            if (startActivity != null && item.activityInfo.activity == startActivity && items.none { it.activityInfo.activity == startActivity }) {
                startIndex = items.size
            }
            items.add(item)
            val next = steps.getOrNull(i + 1)?.first
            if (includeRestItems && rest > 0 && next != null) {
                items.add(itemFactory.createRestItem(item, next, rest))
            }
        }
        return ActivityPlaylist(items, startIndex)
    }

    /** Makes set steps that keep the progress of the same set in [playlist]. */
    fun createUpdatedStrengthPlaylistItem(playlist: ActivityPlaylist): (ActivityInfo, Int) -> StrengthActivityPlaylistItem = { info, setIndex ->
        StrengthActivityPlaylistItem(info, setIndex).also { item ->
            playlist.items.filterIsInstance<StrengthActivityPlaylistItem>()
                .firstOrNull { it.activityInfo.activity == info.activity && it.setIndex == setIndex }
                ?.let { old ->
                    item.markCompleted(old.completed)
                    item.reps = old.reps.coerceAtMost(info.activity!!.sets[setIndex].amount)
                }
        }
    }

    /** Makes cardio steps that keep the progress of the same activity in [playlist]. */
    fun createUpdatedCardioPlaylistItem(playlist: ActivityPlaylist): (ActivityInfo) -> CardioActivityPlaylistItem = { info ->
        CardioActivityPlaylistItem(info).also { item ->
            playlist.items.filterIsInstance<CardioActivityPlaylistItem>()
                .firstOrNull { it.activityInfo.activity == info.activity }
                ?.let { old ->
                    item.markCompleted(old.completed)
                    item.timeElapsed = old.timeElapsed
                }
        }
    }

    /** Makes rest steps that keep the progress of the rest after the same step in [playlist]. */
    fun createUpdatedRestPlaylistItem(playlist: ActivityPlaylist): (ActivityPlaylistItem, ActivityPlaylistItem, Int) -> ActivityRestPlaylistItem = { previous, next, duration ->
        ActivityRestPlaylistItem(previous, next, duration).also { item ->
            playlist.items.filterIsInstance<ActivityRestPlaylistItem>()
                .firstOrNull { it.previousItem.activityInfo.activity == previous.activityInfo.activity && sameSet(it.previousItem, previous) }
                ?.let { old ->
                    item.markCompleted(old.completed)
                    item.durationRemaining = old.durationRemaining.coerceAtMost(duration)
                }
        }
    }

    private fun sameSet(a: ActivityPlaylistItem, b: ActivityPlaylistItem): Boolean =
        a !is StrengthActivityPlaylistItem || b !is StrengthActivityPlaylistItem || a.setIndex == b.setIndex

    private fun restOf(set: StrengthSet): Int = set.restDuration
}
