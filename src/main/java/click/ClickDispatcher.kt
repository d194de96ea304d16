/*
 * Routes clicks for many unrelated screens through one View.OnClickListener. Each secondary
 * constructor stores a fixed kind number with a target and an argument, and onClick switches on
 * that kind to cast both back to their real types and run the matching action. Most kinds pass the
 * argument to a listener or navigator held by the target. A few do more, such as building a cast
 * popup, toggling list selection, rebuilding a workout filter or starting a video activity. Kind 0
 * creates a kind 1 dispatcher for its popup buttons, so the two cast cases work as a pair.
 */
package click

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.brightcove.cast.controller.BrightcoveCastMediaManager
import com.google.android.gms.cast.MediaInfo
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.vimeothumbnail.VimeoMetaDetailRequester
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter.PlanFooterItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter.PlanFooterViewHolder
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardUserItemViewHolder
import velrato.android.virtuagym.presentation.screen.challenge.overview.grid.ChallengeViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemClicked
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.list.ActiveConnectionsAdapter
import velrato.android.virtuagym.presentation.screen.video.StreamingVideoActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.CreatorFilterType
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCardAdapter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerResultsAdapter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.DeviceItem
import velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin.LimitedDeviceItemPickerDialog
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemDefaultDelegateAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The primary constructor is private, so kind always comes from one of the secondary constructors
 * below and always matches the types onClick casts target and argument to; any other pairing would
 * fail with ClassCastException on the click.
 */
class ClickDispatcher private constructor(val kind: Int, val target: Any, val argument: Any) : View.OnClickListener {
  override fun onClick(view: View) {
    // Every kind from 0 to 17 has a branch; the clicked view itself is only read by kinds 1 and
    // 16.
    when (kind) {
      // Shows a popup offering play now and add to queue; if the inflater service or the inflated
      // view is null, the click does nothing.
      0 -> {
        val castManager = target as BrightcoveCastMediaManager
        val context = argument as Context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        if (inflater != null) {
          val popupView = inflater.inflate(R.layout.cast_play_popup_dialog, null)
          if (popupView != null) {
            val dialog = AlertDialog.Builder(context, R.style.CastDialog).setView(popupView).create()
            val playNowView = popupView.findViewById<View>(R.id.action_play_now)
            val addToQueueView = popupView.findViewById<View>(R.id.action_add_to_queue)
            // When c2 is false, only the play-now action stays visible.
            if (!castManager.c2) {
              addToQueueView.visibility = View.GONE
            }
            // One kind 1 dispatcher holding the dialog serves both buttons, telling them apart by
            // view id, so the dialog must be created before the listener is built.
            val actionListener = ClickDispatcher(castManager, dialog)
            if (playNowView != null) {
              playNowView.setOnClickListener(actionListener)
            }
            if (addToQueueView != null) {
              addToQueueView.setOnClickListener(actionListener)
            }
            dialog.show()
          }
        }
      }
      1 -> {
        val castManager = target as BrightcoveCastMediaManager
        val dialog: AppCompatDialog = argument as AlertDialog
        val id = view.id
        // Play now calls b(). Add to queue is only handled while a_5 is true, and then sends the
        // MediaInfo from a() in an addMediaInfo event under the castMediaInfo key.
        if (id == R.id.action_play_now) {
          castManager.b()
        } else if (id == R.id.action_add_to_queue && castManager.a_5) {
          val mediaInfo: MediaInfo? = castManager.a()
          if (mediaInfo != null) {
            if (castManager.a_5) {
              val properties = HashMap<String, Any>()
              properties["castMediaInfo"] = mediaInfo
              castManager.eventEmitter.emit("addMediaInfo", properties)
            }
          } else {
            // A null MediaInfo is only logged and no event is emitted.
            Log.e("BrightcoveCastMediaManager", "Media Queue Item is null")
          }
        }
        // Runs after every branch, including a click whose id matches neither action, so the popup
        // always closes.
        dialog.dismiss()
      }
      2 -> {
        // Forwards the stored menu item to the menu's own listener, so the item is fixed when the
        // dispatcher is built, not read from the clicked view.
        val menu = target as BottomMenu
        val item = argument as MenuItem
        menu.listener.onMenuItemSelected(item)
      }
      3 -> {
        val viewHolder = target as PlanFooterViewHolder
        val item = argument as PlanFooterItem
        viewHolder.listener.onItemClicked(item)
      }
      4 -> {
        val adapter = target as CoachClientListAdapter
        val viewHolder = argument as CoachClientListAdapter.ViewHolder
        // In selection mode a tap flips the item's selected flag, reports it, then sets the row
        // checkbox from the new flag. For example, selected false becomes true and the box becomes
        // checked. Outside selection mode the same tap is a plain item click.
        if (adapter.selectionModeEnabled) {
          val item = viewHolder.item
          item.selected = !item.selected
          viewHolder.listener.onItemSelectionChanged(item)
          val checkBox: CheckBox = viewHolder.itemView.findViewById<BrandAwareCheckBox>(androidx.appcompat.R.id.checkbox)
          checkBox.isChecked = viewHolder.item.selected
        } else {
          viewHolder.listener.onItemClicked(viewHolder.item)
        }
      }
      5 -> {
        val viewHolder = target as ChallengeLeaderboardUserItemViewHolder
        val user = argument as ChallengeLeaderboardUserItem
        // The leaderboard user id is converted with toInt() before the profile is opened.
        viewHolder.navigator.openUserProfile(user.userId.toInt())
      }
      // The !! throws NullPointerException if the holder has no challenge bound at click time.
      6 -> (target as (Challenge) -> kotlin.Unit).invoke((argument as ChallengeViewHolder).challenge!!)
      7 -> {
        // Only the item is used. The click is published on the shared PrideRelBus subject, so
        // every subscriber receives it.
        val item = argument as PrideRelListItem
        val clicked = PrideRelListItemClicked(item)
        PrideRelBus.sOnClubListItemClicked.onNext(clicked)
      }
      8 -> (target as NoteOverviewAdapter.OnNoteOverviewItemClickedListener).onItemClicked(argument as NoteOverViewNoteItem)
      9 -> {
        val adapter = target as ActiveConnectionsAdapter
        val item = argument as ConnectionListItem
        adapter.listener.onItemClicked(item)
      }
      10 -> {
        val workoutCollection = target as WorkoutCollectionViewModel
        val activity = argument as WorkoutOverviewActivity
        // The collection's createdByMe flag and goals become the presenter's filter. The option
        // lists are then re-marked to match it before onFilterChanged runs, so the filter and the
        // visible options agree.
        val filter = WorkoutFilter(showOnlyCreatedByMe = workoutCollection.createdByMe, goals = workoutCollection.goals)
        val presenter = activity.presenter
        presenter.workoutFilter = filter
        // With createdByMe true, only the creator option whose id equals CREATED_BY_ME.id is
        // selected; with it false, every creator option is cleared.
        for (item in presenter.creatorOptions) {
          item.selected = item.id == CreatorFilterType.CREATED_BY_ME.id && filter.showOnlyCreatedByMe
        }
        for (item in presenter.goalOptions) {
          // A goal option is selected when any filter goal has the same id. For example, filter
          // goals with ids 2 and 5 select exactly those two options and clear the rest.
          item.selected = filter.goals.firstOrNull { it.id == item.id } != null
        }
        presenter.onFilterChanged()
      }
      11 -> {
        val adapter = target as WorkoutEditorImagesAdapter
        val viewHolder = argument as WorkoutEditorImagesAdapter.WorkoutImageViewHolder
        adapter.listener.onImageClicked(viewHolder.item)
      }
      12 -> {
        // Goes through the card's presenter navigator rather than a listener, opening the detail
        // for the challenge captured at construction.
        val card = target as ChallengeCard
        val challenge = argument as Challenge
        val presenter = card.presenter
        presenter.navigator.openChallengeDetail(challenge)
      }
      13 -> {
        val viewHolder = target as EventExploreCardAdapter.EventExploreItemViewHolder
        val item = argument as ScheduleEvent
        // A null listener makes this click a no-op.
        viewHolder.listener?.onItemClicked(item)
      }
      14 -> {
        val adapter = target as BLEDeviceScannerResultsAdapter
        val deviceItem = argument as DeviceItem
        adapter.listener.onDeviceSelected(deviceItem)
      }
      15 -> (target as LimitedDeviceItemPickerDialog.OnListItemClickedListener).onListItemClicked(argument as InstallAvailableForSwapJsonModel)
      // Hands the clicked view and the stored listener to the button's static onClick.
      16 -> SelectableOutlinedImageButton.onClick(target as SelectableOutlinedImageButton, argument as SelectableOutlinedImageButton.OnCheckChangedListener, view)
      17 -> {
        val viewHolder = target as StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder
        val metaData = argument as VimeoMetaDetailRequester.VimeoMetaData
        val navigator = viewHolder.navigator
        val videoUrl = metaData.videoUrl
        val title = metaData.title
        val intent = StreamingVideoActivity.newIntent(navigator.activity, videoUrl, title)
        // NEW_TASK together with CLEAR_TASK clears any existing task for the video activity, so it
        // starts as the root of a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        navigator.activity.startActivity(intent)
      }
    }
  }

  /**
   * Kinds 0 and 1 share the cast manager type and are chosen by the static type of the second
   * argument: a Context opens the popup, while an AlertDialog handles a button inside it.
   */
  constructor(castManager: BrightcoveCastMediaManager, context: Context) : this(0, castManager, context)
  constructor(castManager: BrightcoveCastMediaManager, context: AlertDialog) : this(1, castManager, context)
  constructor(parent: BottomMenu, argument: MenuItem) : this(2, parent, argument)
  constructor(planFooterViewHolder: PlanFooterViewHolder, item: PlanFooterItem) : this(3, planFooterViewHolder, item)
  constructor(adapter: CoachClientListAdapter, viewHolder: CoachClientListAdapter.ViewHolder) : this(4, adapter, viewHolder)
  constructor(viewHolder: ChallengeLeaderboardUserItemViewHolder, item: ChallengeLeaderboardUserItem) : this(5, viewHolder, item)
  constructor(onItemClick: (Challenge) -> Unit, viewHolder: ChallengeViewHolder) : this(6, onItemClick, viewHolder)
  constructor(viewHolder: PrideRelListItemViewHolder, item: PrideRelListItem) : this (7, viewHolder, item)
  constructor(onItemClickedListener: NoteOverviewAdapter.OnNoteOverviewItemClickedListener, item: NoteOverViewNoteItem) : this(8, onItemClickedListener, item)
  constructor(adapter: ActiveConnectionsAdapter, item: ConnectionListItem) : this(9, adapter, item)
  constructor(viewModel: WorkoutCollectionViewModel, activity: WorkoutOverviewActivity) : this(10, viewModel, activity)
  constructor(target: WorkoutEditorImagesAdapter, viewHolder: WorkoutEditorImagesAdapter.WorkoutImageViewHolder) : this(11, target, viewHolder)
  constructor(target: ChallengeCard, model: Challenge) : this(12, target, model)
  constructor(halfCardExploreViewHolder: EventExploreCardAdapter.EventExploreItemViewHolder, item: ScheduleEvent) : this(13, halfCardExploreViewHolder, item)
  constructor(adapter: BLEDeviceScannerResultsAdapter, device: DeviceItem) : this(14, adapter, device)
  constructor(listener: LimitedDeviceItemPickerDialog.OnListItemClickedListener, item: InstallAvailableForSwapJsonModel) : this (15, listener, item)
  constructor(button: SelectableOutlinedImageButton, listener: SelectableOutlinedImageButton.OnCheckChangedListener) : this(16, button, listener)
  constructor(viewHolder: StreamItemDefaultDelegateAdapter.StreamItemDefaultViewHolder, metaData: VimeoMetaDetailRequester.VimeoMetaData) : this(17, viewHolder, metaData)
}
