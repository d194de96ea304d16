/*
 * Applies a freshly loaded list to one of two presenters, picked by which constructor ran. The
 * player-controls form rebuilds the playlist from new activity info, then resets the player onto
 * it and shows it. When a playlist already exists, the rebuild keeps the current item's place and
 * passes item factories built from the old playlist. The group-overview form rebuilds the
 * other-groups section from the loaded groups and then refreshes the sections.
 */
package activity.player.listeners

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistFactory
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerControlsPresenter
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.group.overview.presenter.GroupOverviewPresenter
import rx.functions.Action1

class PlaylistUpdateAction : Action1<Any> {

    private val type: Int
    private val itemIndex: Int
    /**
     * Holds the presenter given to the constructor; call casts it back according to type, so type
     * and target must stay paired.
     */
    private val target: Any

    constructor(presenter: ActivityPlayerControlsPresenter, itemIndex: Int) {
        this.type = 0
        this.itemIndex = itemIndex
        this.target = presenter
    }

    constructor(itemIndex: Int, presenter: GroupOverviewPresenter) {
        this.type = 1
        this.itemIndex = itemIndex
        this.target = presenter
    }

    override fun call(`object`: Any) {
        when (type) {
            0 -> {
                val activityPlayerControlsPresenter = target as ActivityPlayerControlsPresenter
                val itemIndex = itemIndex
                // This is an unchecked cast, so the event must be a list of ActivityInfo.
                val activityInfos = `object` as List<ActivityInfo>

                activityPlayerControlsPresenter.activityInfos = activityInfos.toMutableList()
                val playlist = activityPlayerControlsPresenter.playlistOrNull

                if (playlist != null) {
                    val playlistFactory = activityPlayerControlsPresenter.playlistFactory

                    // Finds the current item's activity in the new list by id. With ids [5, 8, 9]
                    // and current id 8 the loop stops at index 1; with no match the index becomes
                    // -1, and an empty list leaves it at 0.
                    var index = 0
                    for (activityInfo in activityInfos) {
                        if (activityInfo.activity!!.id == playlist.currentItem.activityInfo.activity!!.id) {
                            break
                        }
                        if (++index >= activityInfos.size) {
                            index = -1
                            break
                        }
                    }
                    // A missing current item falls back to index 0 through max. Rest items are
                    // requested only if the old playlist held at least one.
                    activityPlayerControlsPresenter.playlist = playlistFactory.createPlaylist(activityInfos, Math.max(index, 0), playlist.items.any { it is ActivityRestPlaylistItem }, ActivityPlaylistFactory.PlayListItemFactory(playlistFactory.createUpdatedStrengthPlaylistItem(playlist), playlistFactory.createUpdatedCardioPlaylistItem(playlist), playlistFactory.createUpdatedRestPlaylistItem(playlist)))
                } else {
                    // With no earlier playlist, the constructor's itemIndex picks the start item
                    // and true is passed where the update branch passes the rest-item check.
                    activityPlayerControlsPresenter.playlist = activityPlayerControlsPresenter.playlistFactory.createPlaylist(activityInfos, itemIndex, true, ActivityPlaylistFactory.PlayListItemFactory())
                }

                val activityPlayerController = activityPlayerControlsPresenter.activityPlayerController
                val playlist2 = activityPlayerControlsPresenter.playlist!!

                // The controller is reset first, then given the new playlist, then given the
                // current item taken from that playlist.
                activityPlayerController.reset()
                activityPlayerController.playlist = playlist2
                activityPlayerController.setCurrentItem(playlist2.currentItem)

                activityPlayerControlsPresenter.view.showPlaylist(activityPlayerControlsPresenter.activityInfos, activityPlayerControlsPresenter.playlist!!.currentItem)
            }
            else -> {
                val itemIndex = itemIndex
                val groupOverviewPresenter = target as GroupOverviewPresenter
                val groups = `object` as List<Group>

                val otherGroups = ArrayList<ListItem>()

                // Only when itemIndex is above 1 are the stored other groups kept, with new ones
                // appended after them; for 0 or 1 the section starts empty. In the first case the
                // map must hold that key, or the assertion throws.
                if (itemIndex > 1) {
                    otherGroups.addAll(groupOverviewPresenter.groupsByKey[GroupOverviewPresenter.MapKey.OTHER_GROUPS]!!)
                }

                for (group in groups) {
                    // Joined groups are skipped, and each unjoined one becomes a GroupOverviewItem
                    // with false as its last argument.
                    if (!group.isJoined) {
                        otherGroups.add(GroupOverviewItem(group.id, group.name, group.imageId, false))
                    }
                }

                // The new list replaces the stored entry and the loaded flag is set before
                // refreshSections runs, so the refresh sees both.
                groupOverviewPresenter.groupsByKey.put(GroupOverviewPresenter.MapKey.OTHER_GROUPS, otherGroups)
                groupOverviewPresenter.hasOtherGroupsLoaded = true

                groupOverviewPresenter.refreshSections()

            }
        }
    }
}
