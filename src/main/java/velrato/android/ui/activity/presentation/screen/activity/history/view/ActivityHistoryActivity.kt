/*
 * Shows the history of one activity as a horizontal graph and a vertical list, and highlights the
 * entry whose local id came in the launch intent. onCreate sets up the views, injects
 * dependencies, binds the presenter and calls loadList. The View callbacks setGraphItems,
 * setListItems and setupFilterDropdown then build adapters and a filter menu that match the
 * definition's type. ParallelScrollListener mirrors a drag on one list onto the other in reverse
 * order, and scrollToPositions moves and toggles the selection on both. Bus subscriptions for item
 * clicks exist only between onResume and onPause. Because both adapters are lateinit, scrolling,
 * filtering and scrollToPositions need both set calls to have run first.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import activity.history.listeners.AdapterRefreshRunnable
import activity.history.listeners.DropdownMenuItemClickListener
import activity.history.listeners.HistoryItemClickAction
import activity.history.listeners.InsetsPaddingListener
import activity.history.listeners.ListSelectionRunnable
import android.os.Bundle
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollElevation
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.presenter.ActivityHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapterCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapterStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_activity_history.*
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ActivityHistoryActivity : BaseActivity(), ActivityHistoryPresenter.View {

    /**
     * Injected in onCreate and given this activity as its view before loadList is called.
     */
    @Inject
    internal lateinit var presenter: ActivityHistoryPresenter

    /**
     * Supplies the graph and list click streams that onResume subscribes to.
     */
    @Inject
    internal lateinit var activityHistoryBus: ActivityHistoryBus

    /**
     * Assigned only in setupFilterDropdown, so it is unset for any definition that reaches the
     * early return there.
     */
    lateinit var popupMenu: PopupMenu

    /**
     * Replaced on every setGraphItems call and read by the scroll listener, scrollToPositions and
     * every filter listener. Touching it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var graphAdapter: ActivityHistoryGraphAdapter
    lateinit var listAdapter: ActivityHistoryListAdapter

    /**
     * Holds the two bus subscriptions made in onResume. onPause clears it, which unsubscribes them
     * but keeps the container usable, so each resume starts from exactly two subscriptions instead
     * of stacking more.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Read from the intent on first access only; -1 when the extra is absent, which then matches
     * no item unless one really has local id -1.
     */
    private val activityLocalIdLazy = lazy { intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, -1L) }
    private val activityDefinitionRemoteIdLazy = lazy { intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, -1L) }

    /**
     * Exposes the definition id from the intent to the presenter contract, or -1 when the extra is
     * missing.
     */
    override val activityDefinitionRemoteId: Long
        get() = activityDefinitionRemoteIdLazy.value

    override fun setGraphItems(definition: ActivityDefinition, items: List<ActivityHistoryGraphItem>) {
        // The when has no else branch, so each Type value must be listed here to compile.
        graphAdapter = when (definition.type) {
            Type.STRENGTH -> ActivityHistoryGraphAdapterStrength()
            Type.CARDIO -> ActivityHistoryGraphAdapterCardio()
        }

        // Each list gets its own ParallelScrollListener instance, so scrollingList and
        // lastVisiblePosition track drags on that list alone.
        activity_history_horizontal_list.addOnScrollListener(ParallelScrollListener())
        activity_history_horizontal_list.layoutManager = ParallelLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        activity_history_horizontal_list.adapter = graphAdapter

        // indexOfFirst gives -1 when no item carries the launch id, and -1 in selectedPosition
        // means nothing is highlighted.
        val selectedItemIndex = items.indexOfFirst { it.activity.localId == activityLocalIdLazy.value }
        graphAdapter.selectedPosition = selectedItemIndex
        graphAdapter.setItems(items)

        graphAdapter.notifyDataSetChanged()

        // With no match the graph opens at its newest end; for example, 5 items and no match
        // scroll to index 4.
        var pos = selectedItemIndex
        if (selectedItemIndex == -1) {
            pos = items.size - 1
        }

        activity_history_horizontal_list.scrollToPosition(pos)
    }

    override fun setListItems(definition: ActivityDefinition, items: List<ActivityHistoryListItem>) {
        listAdapter = when (definition.type) {
            Type.STRENGTH -> ActivityHistoryListAdapterStrength()
            Type.CARDIO -> ActivityHistoryListAdapterCardio()
        }

        activity_history_vertical_list.addOnScrollListener(ParallelScrollListener())
        // Uses the default orientation, which is vertical, unlike the horizontal graph above.
        activity_history_vertical_list.layoutManager = ParallelLinearLayoutManager(this)
        activity_history_vertical_list.adapter = listAdapter

        val selectedItemIndex = items.indexOfFirst { it.activity.localId == activityLocalIdLazy.value }
        listAdapter.selectedPosition = selectedItemIndex
        listAdapter.setItems(items)

        listAdapter.notifyDataSetChanged()
        // Scrolls straight to the match, without the last-item fallback the graph uses.
        activity_history_vertical_list.scrollToPosition(selectedItemIndex)
    }

    override fun finish() {
        // overridePendingTransition has to follow finish so the custom exit animation replaces the
        // default one.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Chooses the option labels and the listener from the type and its distance or weights flag.
     * The menu order of the labels is the option index that listener's applyFilter maps.
     */
    override fun setupFilterDropdown(definition: ActivityDefinition) {
        val filterOptions: Array<String>
        val onItemSelectedListener: SpinnerOnItemSelectedListener

        when (definition.type) {
            Type.CARDIO -> {
                if (definition.hasDistance) {
                    filterOptions = resources.getStringArray(R.array.activity_statistics_cardio_has_distance_filters)
                    onItemSelectedListener = SpinnerOnItemSelectedListenerCardioHasDistance()
                } else {
                    filterOptions = resources.getStringArray(R.array.activity_statistics_cardio_filters)
                    onItemSelectedListener = SpinnerOnItemSelectedListenerCardio()
                }
            }
            Type.STRENGTH -> {
                if (definition.usesWeights) {
                    filterOptions = resources.getStringArray(R.array.activity_statistics_strength_uses_weights_filters)
                    onItemSelectedListener = SpinnerOnItemSelectedListenerStrengthUsesWeights()
                } else {
                    filterOptions = resources.getStringArray(R.array.activity_statistics_strength_filters)
                    onItemSelectedListener = SpinnerOnItemSelectedListenerStrength()
                }
            }
            else -> return // NO-OP
        }

        // The popup is anchored to the dropdown view, so it opens next to it.
        popupMenu = PopupMenu(this, dropdown)
        popupMenu.setOnMenuItemClickListener(DropdownMenuItemClickListener(this, onItemSelectedListener))
        val menu = popupMenu.menu
        for (option in filterOptions) {
            menu.add(option)
        }
        // Applies the first option right away, so the graph starts filtered the same way the label
        // reads.
        onItemSelectedListener.select(0)

        // Reads item 0 of the menu, so the chosen string array must not be empty.
        dropdown_value.text = popupMenu.menu.getItem(0).title

        dropdown.setOnDebouncedClick {
            popupMenu.show()
        }

        dropdown.setVisible()
    }

    /**
     * Order matters here: setContentView must come before any synthetic view access, and injection
     * must come before the presenter is touched. presenter.view is set before loadList so the
     * results have somewhere to go.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_activity_history)
        InjectorActivityUI.get(this).inject(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        toolbar.setVisible()
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.title = resources.getString(R.string.history)

        // Pads the toolbar below the transparent status bar set just above.
        toolbar.applyStatusBarPadding()
        // Gives top_part elevation as the vertical list scrolls under it.
        activity_history_vertical_list.attachScrollElevation(top_part)
        activity_history_vertical_list.setOnApplyWindowInsetsListener(InsetsPaddingListener.paddingListener)

        presenter.view = this
        presenter.loadList()
    }

    /**
     * Dropping the subscriptions here stops click handling while the screen is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only the first one.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_HISTORY)

        // Graph clicks and list clicks share one action type; only the second argument tells them
        // apart.
        val subsGraph = activityHistoryBus.subscribe(ActivityHistoryBus.onGraphItemClicked, HistoryItemClickAction(this, 0))
        val subsList = activityHistoryBus.subscribe(ActivityHistoryBus.onListItemClicked, HistoryItemClickAction(this, 1))

        subscriptions.add(subsGraph)
        subscriptions.add(subsList)
    }

    // keeps the graph and the list scrolled in step with each other
    internal inner class ParallelScrollListener : RecyclerView.OnScrollListener() {
        /**
         * The list the user is currently dragging: set on DRAGGING and cleared on IDLE. SETTLING
         * leaves it unchanged, so a fling keeps mirroring. Programmatic smooth scrolls never pass
         * through DRAGGING, so the other list's listener stays idle and the two lists do not echo
         * each other.
         */
        var scrollingList: RecyclerView? = null
        /**
         * The last position that was mirrored. Skipping repeats avoids issuing the same smooth
         * scroll on every pixel of onScrolled.
         */
        var lastVisiblePosition: Int = -1

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    scrollingList = null
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    scrollingList = recyclerView
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only a list the user is dragging drives the other; its own echoed movement does
            // nothing.
            val isScrollingHorizontalList = recyclerView == activity_history_horizontal_list && scrollingList == activity_history_horizontal_list
            val isScrollingVerticalList = recyclerView == activity_history_vertical_list && scrollingList == activity_history_vertical_list

            if (isScrollingHorizontalList) {
                val layoutManager = activity_history_horizontal_list.layoutManager as LinearLayoutManager

                val isAtLeftEdge = layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                // The list is at its left edge and the user pulls further left by more than 30 px
                // in one callback, so the list jumps to its last item.
                if (isAtLeftEdge && dx < -30) {
                    activity_history_vertical_list.smoothScrollToPosition(listAdapter.itemCount - 1)
                } else {
                    val newLastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisiblePosition != newLastVisible) {
                        lastVisiblePosition = newLastVisible
                        // The two lists run in opposite order; for example, with 10 list items and
                        // graph position 3 as the last fully visible one, the list scrolls to 6.
                        val posBottom = listAdapter.itemCount - 1 - newLastVisible
                        activity_history_vertical_list.smoothScrollToPosition(posBottom)
                    }
                }
            } else if (isScrollingVerticalList) {
                val layoutManager = activity_history_vertical_list.layoutManager as LinearLayoutManager

                val isAtBottom = layoutManager.findLastCompletelyVisibleItemPosition() == listAdapter.itemCount - 1
                // The mirror case: at the list's bottom a downward pull of more than 30 px sends
                // the graph to its first item.
                if (isAtBottom && dy > 30) {
                    activity_history_horizontal_list.smoothScrollToPosition(0)
                } else {
                    val newFirstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (lastVisiblePosition != newFirstVisible) {
                        lastVisiblePosition = newFirstVisible
                        // For example, with 10 graph items and list position 2 as the first fully
                        // visible one, the graph scrolls to 7.
                        val posLeft = graphAdapter.itemCount - 1 - newFirstVisible
                        activity_history_horizontal_list.smoothScrollToPosition(posLeft)
                    }
                }
            }
        }
    }

    /**
     * Scrolls both lists to a tapped entry and updates the selection. The list's highlight is left
     * to a runnable posted after the smooth scroll; the graph's highlight toggles right away.
     */
    fun scrollToPositions(positionGraph: Int, positionList: Int) {
        // shorter delay when the target directly follows the selected list item
        val delay = if (positionList - listAdapter.selectedPosition == 1) 150L else 500L

        // There are three cases: nothing selected, the same item tapped again, or a different
        // item.
        if (listAdapter.selectedPosition == -1) {
            activity_history_horizontal_list.smoothScrollToPosition(positionGraph)
            activity_history_vertical_list.smoothScrollToPosition(positionList)

            activity_history_vertical_list.postDelayed(
                ListSelectionRunnable(this, positionList, 0),
                delay
            )
        } else if (listAdapter.selectedPosition == positionList) {
            activity_history_horizontal_list.smoothScrollToPosition(positionGraph)
            activity_history_vertical_list.smoothScrollToPosition(positionList)

            activity_history_vertical_list.postDelayed(
                AdapterRefreshRunnable(this, 0),
                delay
            )
        } else {
            // The old list highlight is dropped at once; the new position only reaches the delayed
            // runnable.
            listAdapter.selectedPosition = -1

            activity_history_horizontal_list.smoothScrollToPosition(positionGraph)
            activity_history_vertical_list.smoothScrollToPosition(positionList)

            activity_history_vertical_list.postDelayed(
                ListSelectionRunnable(this, positionList, 1),
                delay
            )
        }

        if (graphAdapter.selectedPosition == -1) {
            graphAdapter.selectedPosition = positionGraph
            graphAdapter.notifyItemChanged(positionGraph)
        } else if (graphAdapter.selectedPosition == positionGraph) {
            graphAdapter.selectedPosition = -1
            graphAdapter.notifyItemChanged(positionGraph)
        } else {
            val oldPosition = graphAdapter.selectedPosition

            graphAdapter.selectedPosition = positionGraph

            // Both the old and the new row are notified so that each one rebinds its highlight
            // state.
            graphAdapter.notifyItemChanged(oldPosition)
            graphAdapter.notifyItemChanged(positionGraph)
        }
    }

    /**
     * Menu options 0 to 3 map to filters 0, 2, 3 and 5; any other index keeps 0.
     */
    inner class SpinnerOnItemSelectedListenerStrength : SpinnerOnItemSelectedListener() {
        private val firstOption = 1
        private val secondOption = 2
        private val thirdOption = 3

        override fun applyFilter(option: Int) {
            var filter: Int = 0
            if (option == 0) {
                filter = 0
            } else if (option == firstOption) {
                filter = 2
            } else if (option == secondOption) {
                filter = 3
            } else if (option == thirdOption) {
                filter = 5
            }
            graphAdapter.setFilter(filter)
        }
    }

    /**
     * Options 0 to 6 map to filters 6, 0, 1, 2, 3, 4 and 5. Any other index keeps the default, 6.
     */
    inner class SpinnerOnItemSelectedListenerStrengthUsesWeights : SpinnerOnItemSelectedListener() {
        private val firstOption = 1
        private val secondOption = 2
        private val thirdOption = 3
        private val fourthOption = 4
        private val fifthOption = 5
        private val sixthOption = 6

        override fun applyFilter(option: Int) {
            var filter: Int = 6
            if (option == 0) {
                filter = 6
            } else if (option == firstOption) {
                filter = 0
            } else if (option == secondOption) {
                filter = 1
            } else if (option == thirdOption) {
                filter = 2
            } else if (option == fourthOption) {
                filter = 3
            } else if (option == fifthOption) {
                filter = 4
            } else if (option == sixthOption) {
                filter = 5
            }
            graphAdapter.setFilter(filter)
        }
    }

    /**
     * Options 0 to 3 map to filters 0, 2, 1 and 3, so the second and third options are swapped
     * relative to their index.
     */
    inner class SpinnerOnItemSelectedListenerCardioHasDistance : SpinnerOnItemSelectedListener() {
        private val firstOption = 1
        private val secondOption = 2
        private val thirdOption = 3

        override fun applyFilter(option: Int) {
            var filter: Int = 0
            if (option == 0) {
                filter = 0
            } else if (option == firstOption) {
                filter = 2
            } else if (option == secondOption) {
                filter = 1
            } else if (option == thirdOption) {
                filter = 3
            }
            graphAdapter.setFilter(filter)
        }
    }

    /**
     * Option 0 maps to filter 0 and option 1 to filter 2; any other index keeps 0.
     */
    inner class SpinnerOnItemSelectedListenerCardio : SpinnerOnItemSelectedListener() {
        private val firstOption = 1

        override fun applyFilter(option: Int) {
            var filter: Int = 0
            if (option == 0) {
                filter = 0
            } else if (option == firstOption) {
                filter = 2
            }
            graphAdapter.setFilter(filter)
        }
    }

    // maps the chosen dropdown option to a graph filter
    abstract inner class SpinnerOnItemSelectedListener {

        /**
         * The adapter is marked updating before the filter changes and is then redrawn in full.
         * The posted AdapterRefreshRunnable runs on a later main-thread turn, after this call has
         * returned.
         */
        fun select(position: Int) {
            graphAdapter.setUpdating(true)
            applyFilter(position)
            graphAdapter.notifyDataSetChanged()

            activity_history_horizontal_list.post(
                AdapterRefreshRunnable(
                    this@ActivityHistoryActivity,
                    1
                )
            )
        }

        /**
         * Receives the menu index and must pass the graph adapter a filter code.
         */
        abstract fun applyFilter(option: Int)
    }

    companion object {
        /**
         * Intent keys read by the lazy fields above; a missing extra yields -1.
         */
        private const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
        private const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID = "extra_activity_definition_remote_id"
    }

}
