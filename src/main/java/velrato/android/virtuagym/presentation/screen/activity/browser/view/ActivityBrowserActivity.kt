/*
 * Shows a searchable, filterable, paginated list of activities and hands the user's pick back to
 * the caller as an ActivityBrowserResult. Launch options come from Intent extras, read lazily and
 * cached. The injected presenter drives the screen through the View methods here, such as
 * setActivities, appendActivities, the loading and empty-state toggles and the filter labels. User
 * input goes the other way: the search bar and the filter bottom sheets write into presenter.model
 * and then call presenter.refresh(). onCreate must assign presenter.view before any call that goes
 * through presenter.view, because the click handlers and listeners route back into this screen
 * that way.
 */
package velrato.android.virtuagym.presentation.screen.activity.browser.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.extensions.attachScrollElevation
import velrato.android.common.extensions.getPluralString
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.showAsBottomSheet
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.presenter.ActivityBrowserPresenter
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserView
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_activity_browser.*

class ActivityBrowserActivity :
    BaseActivity(),
    ActivityBrowserPresenter.View,
    ActivityListItemViewHolderBuilder.OnItemClickedListener,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener {

    // Decides whether coach-client selection may open, and whether the action button gets top
    // insets.
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    // Used only to format the action button label when the selected date is not today, tomorrow or
    // yesterday.
    @Inject lateinit var dateFormatter: DateFormatter

    // Created in onCreate. Until then every adapter?. call below does nothing, so any list update
    // that arrives earlier is lost.
    var adapter: ActivityListItemAdapter<ActivityBrowserItem>? = null
    // Reset whenever a whole new list replaces the rows, so page counting starts again for the new
    // result set.
    private var paginationHandler: RecyclerViewPaginationHandler? = null

    // Each launch option is read from the Intent on first use and then cached. A boolean extra
    // that is absent reads as false, so every option is off unless the caller sets it.
    private val isPreviewEnabled: Boolean by lazy { intent.getBooleanExtra(EXTRA_ENABLE_PREVIEW, false) }
    private val isMultiSelectEnabled: Boolean by lazy { intent.getBooleanExtra(EXTRA_ENABLE_MULTI_SELECT, false) }
    private val showOnlyOfTypeCardio: Boolean by lazy { intent.getBooleanExtra(EXTRA_SHOW_ONLY_OF_TYPE_CARDIO, false) }
    // Null when the caller passed no query, in which case onCreate leaves the search bar empty.
    private val prefilledSearchQuery: String? by lazy { intent.getStringExtra(EXTRA_PREFILLED_QUERY) }
    // The caller must supply this extra, because a null extra fails the non-null cast on first
    // access. The object is cached, so changes made later to selectedDate and selectedUserWeights
    // stay for the life of the screen and travel with results and navigation.
    override val flowConfig: ActivityFlowConfig by lazy {
        intent.getSerializableExtra(EXTRA_ACTIVITY_FLOW_CONFIG) as ActivityFlowConfig
    }
    private val areFiltersEnabled: Boolean by lazy { intent.getBooleanExtra(EXTRA_ENABLE_FILTERS, false) }

    @Inject lateinit var presenter: ActivityBrowserPresenter

    // Each bottom sheet is created once per activity instance and reused. Every time it is shown,
    // setup or setOptions hands it a fresh listener and the current selection.
    private val levelFilterFragment = BottomSheetFilterOptionFragment()
    private val muscleGroupFilterFragment = FilterMuscleGroupBottomSheetFragment()
    private val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()

    // Returns only the query passed in at launch, not what is typed later. The live query is kept
    // in presenter.model.searchQuery by the search bar listener.
    override val searchQuery: String?
        get() = prefilledSearchQuery

    override fun setSearchText(query: String) {
        search_bar.setText(query)
    }

    override fun isSelectionMode(): Boolean {
        return isMultiSelectEnabled
    }

    override fun shouldShowPreview(): Boolean {
        return isPreviewEnabled
    }

    override fun shouldShowOnlyCardio(): Boolean {
        return showOnlyOfTypeCardio
    }

    // The pagination reset happens before the new rows are set, so the next scroll to the end asks
    // for the page after this fresh list. The items are copied into a mutable list so that
    // appendActivities can add to it in place.
    override fun setActivities(items: List<ActivityBrowserItem>) {
        paginationHandler?.reset()
        adapter?.setItems(items.toMutableList())
    }

    // Does nothing when the user has no coaching features, so callers that pick this branch get no
    // reload as a fallback.
    override fun selectCoachClients() {
        if (userDetails.hasCoachingFeatures()) {
            navigator.openSelectCoachClient()
        }
    }

    // The old size is read before addAll so the insert notification starts at the first new row.
    // For example, 20 existing rows plus 10 new ones gives notifyItemRangeInserted(20, 10), and
    // rows 0 to 19 are not rebound.
    override fun appendActivities(activities: List<ActivityBrowserItem>) {
        adapter?.let { oldAdapter ->
            val itemsCount = oldAdapter.items.size
            val newItemsCount = activities.size
            oldAdapter.items.addAll(activities)
            oldAdapter.notifyItemRangeInserted(itemsCount, newItemsCount)
        }
    }

    override fun hideList() {
        list.visibility = View.GONE
    }

    override fun showList() {
        list.visibility = View.VISIBLE
    }

    // Rebinds every row. onItemClicked relies on this so that checkboxes redraw after a selection
    // is toggled.
    override fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun hideNoContent() {
        no_content.visibility = View.GONE
    }

    override fun scrollToTop() {
        list.scrollToPosition(0)
    }

    override fun hideLoading() {
        loader.visibility = View.GONE
    }

    override fun showLoading() {
        loader.visibility = View.VISIBLE
    }

    override fun showNoContent() {
        no_content.visibility = View.VISIBLE
    }

    // The listener treats a selection as "all muscle groups" when either the id or the name is
    // null, so the label and the filter state can never disagree. For example, id "3" with a null
    // name becomes a null muscleGroupId, the "all" label and an inactive button. Each pick then
    // updates the model and the button, reloads through refresh() and records an apply event.
    override fun showMuscleGroupFilter(selectedMuscleGroupId: String?) {
        muscleGroupFilterFragment.setup(
            selectedMuscleGroupId,
            object : FilterMuscleGroupBottomSheetFragment.Listener {
                override fun onMuscleGroupSelected(id: String?, muscleName: String?) {
                    var name: String? = muscleName
                    var filterMuscleGroupId: String? = id
                    if (filterMuscleGroupId == null || name == null) {
                        name = presenter.resources.getString(R.string.activitysearch_filter_musclegroups_all)
                        filterMuscleGroupId = null
                    }
                    presenter.model.muscleGroupId = filterMuscleGroupId
                    presenter.view.setMuscleFilterText(name, filterMuscleGroupId != null)
                    presenter.refresh()
                    presenter.trackFilter("muscle", AnalyticsEvent.ACTION_FILTER_APPLY)
                }
            }
        )
        muscleGroupFilterFragment.showAsBottomSheet(screen_container)
    }

    // A null name falls back to the "all" label. The button is re-sorted afterwards so active
    // filters move to the front.
    override fun setMuscleFilterText(muscleGroupName: String?, isSelected: Boolean) {
        val allMuscleGroupsText = getString(R.string.activitysearch_filter_musclegroups_all)
        muscle_filter_button.setText(muscleGroupName ?: allMuscleGroupsText)
        if (isSelected) {
            muscle_filter_button.activate()
        } else {
            muscle_filter_button.deactivate()
        }
        updateFilterButtonOrder()
    }

    override fun closeKeyboard() {
        list.hideKeyboard()
    }

    // Puts the result on this activity's own launch Intent under RESULT_EXTRA_ACTIVITY_BROWSER,
    // returns it with RESULT_OK and closes the screen.
    override fun returnResult(activityBrowserResult: ActivityBrowserResult) {
        intent.putExtra(RESULT_EXTRA_ACTIVITY_BROWSER, activityBrowserResult)
        setResult(RESULT_OK, intent)
        finish()
    }

    // Registered only when multi-select is on (see the builder in onCreate). The cast assumes the
    // adapter holds nothing but ActivityBrowserItem rows.
    override fun onCheckBoxChanged(item: ActivityListItem, isChecked: Boolean) {
        val activityBrowserItem = item as ActivityBrowserItem
        if (isChecked) {
            presenter.select(activityBrowserItem)
        } else {
            presenter.deselect(activityBrowserItem)
        }
    }

    // The branches are checked in order. In selection mode with at least one item already
    // selected, a tap toggles the row. Otherwise the tap opens a preview if previews are enabled,
    // or else returns this single activity right away. So in multi-select mode, a tap while
    // nothing is selected does not start a selection; only the checkbox does.
    override fun onItemClicked(item: ActivityListItem) {
        val activityBrowserItem = item as ActivityBrowserItem
        when {
            presenter.view.isSelectionMode() && presenter.selectedItems.isNotEmpty() -> {
                if (activityBrowserItem.isSelected) {
                    presenter.deselect(activityBrowserItem)
                } else {
                    presenter.select(activityBrowserItem)
                }
                presenter.view.refreshList()
            }
            presenter.view.shouldShowPreview() -> {
                presenter.view.closeKeyboard()
                presenter.view.openActivityPreview(activityBrowserItem.id)
            }
            else -> {
                presenter.view.returnResult(
                    ActivityBrowserResult(
                        selection = ActivityBrowserResult.Selection(
                            flowConfig = presenter.view.flowConfig,
                            activityDefinitionRemoteIds = listOf(activityBrowserItem.id)
                        )
                    )
                )
            }
        }
    }

    override fun openActivityPreview(activityId: Long) {
        navigator.openActivityDetail(activityId, flowConfig)
    }

    // The FAB shows only in the planning flow, but hideActionButtons hides both buttons.
    override fun showActionButtons() {
        action_button.setVisible()
        if (flowConfig.isPlanningFlow) {
            fab_button.show()
        }
    }

    override fun hideActionButtons() {
        action_button.setGone()
        fab_button.setGone()
    }

    // The whole setup is stored on the presenter so the sheet can restore its state the next time
    // it opens. When nothing is selected, a made-up "all equipment" item with the
    // EQUIPMENT_FILTER_ALL id stands in for the choice. That id is what marks the button inactive
    // here and counts as "no equipment filter" in onActivityResult.
    override fun showEquipmentFilter(multiSelectFilterSetup: EquipmentFilterSetup) {
        equipmentFilterFragment.setup(
            multiSelectFilterSetup,
            object : FilterEquipmentBottomSheetFragment.Listener {
                override fun onFilterSelected(selectedFilter: EquipmentFilterSetup) {
                    presenter.selectedEquipmentFilter = selectedFilter
                    val currentFilterItem = selectedFilter.selectedItems().firstOrNull()
                        ?: FilterEquipmentItem(
                            EQUIPMENT_FILTER_ALL,
                            presenter.resources.getString(R.string.filter_option_all_equipment)
                        )
                    val id = currentFilterItem.id
                    val name = currentFilterItem.name
                    presenter.model.equipmentId = id
                    presenter.view.setEquipmentFilterText(name, id != EQUIPMENT_FILTER_ALL)
                    presenter.refresh()
                    presenter.trackFilter("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
                }
            }
        )
        equipmentFilterFragment.showAsBottomSheet(screen_container)
    }

    // An empty name shows the "all equipment" label instead of a blank button.
    override fun setEquipmentFilterText(equipment: String, isSelected: Boolean) {
        equipment_filter_button.setText(equipment.ifEmpty { getString(R.string.filter_option_all_equipment) })
        if (isSelected) {
            equipment_filter_button.activate()
        } else {
            equipment_filter_button.deactivate()
        }
        updateFilterButtonOrder()
    }

    // The label depends on how many levels are chosen. None gives an inactive "all" button, one
    // gives that level's title, and more give the count plus the plural word. For example, two
    // levels read as "2 " followed by the levels string.
    override fun setLevelFilterText(levels: List<Difficulty>) {
        when (levels.size) {
            0 -> {
                level_filter_button.deactivate()
                level_filter_button.setText(R.string.level_all)
            }
            1 -> {
                level_filter_button.activate()
                level_filter_button.setText(resources.getString(levels.first().titleResId))
            }
            else -> {
                level_filter_button.activate()
                level_filter_button.setText("${levels.size} ${resources.getString(R.string.levels)}")
            }
        }
        updateFilterButtonOrder()
    }

    // Allows several levels. The sheet is dismissed before any processing.
    // presenter.selectedLevels keeps the full option list so the sheet can reopen in the same
    // state, while model.levels keeps only the chosen Difficulty values used for filtering.
    override fun showLevelFilter(filterOptions: MutableList<BottomSheetFilterOptionItem>) {
        levelFilterFragment.setOptions(
            resources.getString(R.string.filter_level),
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            filterOptions,
            object : BottomSheetFilterOptionFragment.Listener {
                override fun onOptionsSelected(updatedFilterOptions: MutableList<BottomSheetFilterOptionItem>) {
                    levelFilterFragment.dismiss()
                    // Having every level selected is the same as having no level filter
                    if (updatedFilterOptions.all { it.isSelected }) {
                        updatedFilterOptions.forEach {
                            it.isSelected = false
                        }
                    }
                    presenter.selectedLevels = updatedFilterOptions
                    presenter.model.levels = updatedFilterOptions
                        .filter { it.isSelected }
                        .map { Difficulty.fromId(it.id.toInt()) }
                    presenter.view.setLevelFilterText(presenter.model.levels)
                    presenter.refresh()
                    presenter.trackFilter("level", AnalyticsEvent.ACTION_FILTER_APPLY)
                }
            }
        )
        levelFilterFragment.showAsBottomSheet(screen_container)
    }

    // Opens on the date already chosen in the flow, or on today. The picked date is written into
    // the shared flowConfig, so later taps on the action button skip the picker. The flow then
    // goes on to client selection or reloads, the same chain the action button follows.
    override fun showDatePickerDialog() {
        val date = flowConfig.selectedDate ?: Timestamp.now()
        val datePickerFragment = MonthCalendarBottomSheetFragment.newInstance(date) { timestamp ->
            presenter.view.flowConfig.selectedDate = timestamp
            if (presenter.view.flowConfig.shouldSelectUsers) {
                presenter.view.selectCoachClients()
            } else {
                presenter.reload()
            }
        }
        datePickerFragment.showAsBottomSheet(screen_container)
    }

    // With a date, the label names today, tomorrow, yesterday or a short formatted date. Without
    // one, it uses the plural "add activities" string. For example, 3 selected on today's date
    // uses add_x_to_today filled with 3.
    override fun updateActionButtonText(amountSelected: Int) {
        val updatedButtonText = flowConfig.selectedDate?.let { day ->
            when {
                day.isToday() -> resources.getString(R.string.add_x_to_today, amountSelected)
                day.isTomorrow() -> resources.getString(R.string.add_x_to_tomorrow, amountSelected)
                day.isYesterday() -> resources.getString(R.string.add_x_to_yesterday, amountSelected)
                else -> resources.getString(
                    R.string.add_x_to_date_short,
                    amountSelected,
                    dateFormatter.formatOnLocale(DateFormatter.DateFormat._1_JAN, day)
                )
            }
        } ?: resources.getPluralString(R.plurals.add_activities, amountSelected)
        action_button.text = updatedButtonText
    }

    // Results are routed by request code, and codes not handled here go to the base class.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A successful edit ends the browse at once: the edited data comes back together with
            // an analytics event describing how the activity was found.
            REQUEST_CODE_ACTIVITY_EDIT -> {
                if (resultCode == RESULT_OK && data != null) {
                    val activityEditableData = data.getSerializableExtra(EXTRA_EDITABLE_DATA) as ActivityEditableData
                    // An owner id above zero marks user-made content. The filter value combines
                    // the two active filters, so a muscle filter with equipment left at
                    // EQUIPMENT_FILTER_ALL gives "muscle". A null search query is sent as an empty
                    // string.
                    val contentType = if (activityEditableData.activityInfo.ownerUserId > 0) "custom" else "virtuagym"
                    val hasMuscleGroupFilterEnabled = presenter.model.muscleGroupId != null
                    val hasEquipmentFilterEnabled = presenter.model.equipmentId != EQUIPMENT_FILTER_ALL
                    val filterValue = when {
                        hasMuscleGroupFilterEnabled && hasEquipmentFilterEnabled -> "muscle_equipment"
                        hasMuscleGroupFilterEnabled -> "muscle"
                        hasEquipmentFilterEnabled -> "equipment"
                        else -> "none"
                    }
                    val analyticsEvent = AnalyticsParameterBuilder().apply {
                        add(AnalyticsParameterEvent.CONTENT_ID, activityEditableData.activityInfo.remoteId.toString())
                        add(AnalyticsParameterEvent.CONTENT_NAME, activityEditableData.activityInfo.name)
                        add(AnalyticsParameterEvent.CONTENT_TYPE, contentType)
                        add(AnalyticsParameterEvent.SEARCH_QUERY, presenter.model.searchQuery ?: "")
                        add(AnalyticsParameterEvent.FILTER, filterValue)
                    }
                    presenter.view.returnResult(
                        activityBrowserResult = ActivityBrowserResult(
                            editableData = activityEditableData,
                            addActionEvent = ActivityBrowserResult.AddActionEvent(
                                AnalyticsEvent.ACTION_ACTIVITY_ADD_SINGLE,
                                analyticsEvent
                            )
                        )
                    )
                }
            }
            // The selected clients replace any earlier selection in the shared flowConfig, and
            // then the presenter reloads.
            REQUEST_CODE_SELECT_COACH_CLIENTS -> {
                if (data != null && resultCode == RESULT_OK) {
                    @Suppress("UNCHECKED_CAST")
                    val clients = data.getSerializableExtra(EXTRA_SELECTED_USERS) as List<UserWeight>
                    presenter.view.flowConfig.apply {
                        selectedUserWeights = clients
                    }
                    presenter.reload()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    // The order matters here. The layout has to be set before any synthetic view is touched, and
    // injection has to run before presenter, navigator or userDetails are used. presenter.view is
    // set near the end, just before the first presenter.view call and the first refresh.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_browser)
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.applyStatusBarPadding()

        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        search_bar.initialize()
        search_bar.setHint(R.string.search_activities)
        search_bar.setListener(object : FixedSearchBar.Listener {
            override fun onQueryChanged(query: String?) {
                presenter.model.searchQuery = query
                presenter.refresh()
            }
        })

        filter_bar.visibility = if (areFiltersEnabled) View.VISIBLE else View.GONE

        muscle_filter_button.deactivate()
        val initialMuscleFilterButtonText = getString(R.string.activitysearch_filter_musclegroups_all)
        muscle_filter_button.setText(initialMuscleFilterButtonText)

        equipment_filter_button.deactivate()
        val initialEquipmentFilterButtonText = getString(R.string.filter_option_all_equipment)
        equipment_filter_button.setText(initialEquipmentFilterButtonText)

        level_filter_button.deactivate()
        val initialLevelFilterButtonText = getString(R.string.level_all)
        level_filter_button.setText(initialLevelFilterButtonText)

        no_content.setContent(R.drawable.ic_no_search_results, R.string.activity_browser_no_content)
        no_content.hideButton()

        list.layoutManager = LinearLayoutManager(this)
        // With no item animator, row inserts and full refreshes appear without animation.
        list.itemAnimator = null
        // The keyboard closes as soon as the user starts dragging the list.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    list.hideKeyboard()
                }
            }
        })

        list.attachScrollElevation(toolbar)
        list.attachScrollElevation(filter_bar)

        // Asks the presenter for the next page as the list scrolls. Whatever the presenter returns
        // comes back through appendActivities.
        paginationHandler = RecyclerViewPaginationHandler(
            list,
            list.layoutManager as LinearLayoutManager,
            30
        ).also {
            it.nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(page: Int) {
                    presenter.onLoadNextPage(page)
                }
            }
            it.handlePagination()
        }

        // The checkbox listener is attached only in multi-select mode, so onCheckBoxChanged never
        // fires in single-pick mode.
        val builder = ActivityListItemViewHolderBuilder<ActivityBrowserItem>().apply {
            setOnItemClickedListener(this@ActivityBrowserActivity)
            if (isMultiSelectEnabled) {
                setOnCheckBoxChangedListener(this@ActivityBrowserActivity)
            }
        }

        adapter = ActivityListItemAdapter(builder).also {
            list.setAdapter(it)
        }

        // The checks run in order. A planning flow without a date opens the date picker first;
        // otherwise client selection comes next if the flow asks for it; otherwise the presenter
        // reloads. Debouncing stops a double tap from running the chain twice.
        action_button.setOnDebouncedClick {
            if (flowConfig.isPlanningFlow && flowConfig.selectedDate == null) {
                presenter.view.showDatePickerDialog()
            } else if (flowConfig.shouldSelectUsers) {
                presenter.view.selectCoachClients()
            } else {
                presenter.reload()
            }
        }

        fab_button.setOnClickListener {
            navigator.openActivityDetail(0, 0, presenter.view.flowConfig)
        }

        // The muscle sheet is opened directly with the current id from the model, while equipment
        // and level taps are handed to the presenter.
        muscle_filter_button.setOnDebouncedClick {
            presenter.view.showMuscleGroupFilter(presenter.model.muscleGroupId)
            presenter.trackFilter("muscle", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        equipment_filter_button.setOnDebouncedClick {
            presenter.onEquipmentFilterClicked()
        }
        level_filter_button.setOnDebouncedClick {
            presenter.onLevelFilterClicked()
        }

        if (!userDetails.hasLocalCoachClient()) {
            action_button.applyTopInsets()
        }

        presenter.view = this

        // Both the cardio flag and the prefilled query are put into the model before the first
        // refresh, so the very first load already uses them.
        if (shouldShowOnlyCardio()) {
            presenter.model.showOnlyCardio = true
        }

        presenter.view.searchQuery?.let { prefilledQuery ->
            presenter.view.setSearchText(prefilledQuery)
            presenter.model.searchQuery = prefilledQuery
        }

        presenter.refresh()
    }

    // Tracked on every resume, not only on first launch.
    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_LIBRARY)
    }

    // Pending presenter subscriptions are cleared each time the screen leaves the foreground.
    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    // Keeps active filter buttons at the start of the filter bar. bringChildToFront moves a child
    // to the end of its parent's child list.
    private fun updateFilterButtonOrder() {
        val buttons = listOf(
            muscle_filter_button,
            equipment_filter_button,
            level_filter_button
        )

        // The first pass puts the buttons back in their fixed order: muscle, equipment, level.
        buttons.forEach {
            filter_button_container.bringChildToFront(it)
        }

        // Inactive filters are moved to the end, so active ones come first
        buttons.filterNot { it.isActive }.forEach {
            // Inactive buttons go to the end while keeping that fixed order. For example, with
            // only the level filter active, muscle and then equipment move back, giving level,
            // muscle, equipment.
            filter_button_container.bringChildToFront(it)
        }

        // Scrolls the bar back to its start so the newly ordered active filters are in view.
        filter_bar.scrollTo(0, 0)
    }

    companion object {
        private const val EXTRA_ACTIVITY_FLOW_CONFIG = "extra_activity_flow_config"
        private const val EXTRA_ENABLE_PREVIEW = "extra_enable_preview"
        private const val EXTRA_PREFILLED_QUERY = "extra_prefilled_query"
        private const val EXTRA_ENABLE_MULTI_SELECT = "extra_enable_multi_select"
        private const val EXTRA_ENABLE_FILTERS = "extra_enable_filters"
        private const val EXTRA_SHOW_ONLY_OF_TYPE_CARDIO = "extra_show_only_of_type_cardio"
        private const val EXTRA_EDITABLE_DATA = "extra_editable_data"
        private const val EXTRA_SELECTED_USERS = "extra_selected_users"

        /**
         * Id that stands for "no equipment filter". It is compared in the equipment listener and
         * when building the analytics filter value.
         */
        private const val EQUIPMENT_FILTER_ALL = "all_equipment"

        /**
         * Request codes that onActivityResult matches to decide how to handle a returned result.
         */
        private const val REQUEST_CODE_SELECT_COACH_CLIENTS = 14
        private const val REQUEST_CODE_ACTIVITY_EDIT = 30
        private const val RESULT_EXTRA_ACTIVITY_BROWSER = "extra_activity_browser_result"
    }
}
