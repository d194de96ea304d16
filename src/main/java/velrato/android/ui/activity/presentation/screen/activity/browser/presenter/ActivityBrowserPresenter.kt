/*
 * Searches activity definitions for the browser screen and keeps the ones the user picks. The
 * Model holds the current search criteria. refresh loads page 0 and replaces the list, and
 * onLoadNextPage appends later pages; both go through loadPage, which queries the repository with
 * the Model's fields and marks items already in selectedItems. select and deselect keep
 * selectedItems unique by id and update the action buttons, and reload hands their ids back with
 * the view's flowConfig. Filter taps log an analytics event before showing the equipment or level
 * sheet.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.presenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipmentMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import javax.inject.Inject

/**
 * Finds activity definitions by name, type, level, equipment and muscle group, a page at a time,
 * and keeps the ones picked in multi-select mode until they are returned.
 */
class ActivityBrowserPresenter @Inject constructor() : Presenter() {

    interface View {
        /**
         * Sent back unchanged inside the selection that reload returns.
         */
        val flowConfig: ActivityFlowConfig
        val searchQuery: String?

        fun setSearchText(query: String)
        fun isSelectionMode(): Boolean
        fun shouldShowPreview(): Boolean
        fun shouldShowOnlyCardio(): Boolean
        fun setActivities(items: List<ActivityBrowserItem>)
        fun selectCoachClients()
        fun appendActivities(activities: List<ActivityBrowserItem>)
        fun hideList()
        fun showList()
        fun refreshList()
        fun hideNoContent()
        fun scrollToTop()
        fun hideLoading()
        fun showLoading()
        fun showNoContent()
        fun showMuscleGroupFilter(selectedMuscleGroupId: String?)
        fun setMuscleFilterText(muscleGroupName: String?, isSelected: Boolean)
        fun closeKeyboard()
        fun returnResult(activityBrowserResult: ActivityBrowserResult)
        fun openActivityPreview(activityId: Long)
        fun showActionButtons()
        fun hideActionButtons()
        fun showEquipmentFilter(multiSelectFilterSetup: EquipmentFilterSetup)
        fun setEquipmentFilterText(equipment: String, isSelected: Boolean)
        fun setLevelFilterText(levels: List<Difficulty>)
        fun showLevelFilter(filterOptions: MutableList<BottomSheetFilterOptionItem>)
        fun showDatePickerDialog()
        fun updateActionButtonText(amountSelected: Int)
    }

    /** The search the list shows. */
    class Model {
        var searchQuery: String? = null
        var muscleGroupId: String? = null
        /** [EQUIPMENT_FILTER_ALL] when no equipment is filtered on. */
        var equipmentId: String = EQUIPMENT_FILTER_ALL
        /**
         * Mapped to their ids for the search, and used to pre-check the options the first time the
         * level sheet is built.
         */
        var levels: List<Difficulty> = emptyList()
        /**
         * When true the search is limited to Type.CARDIO; when false the type argument is null.
         */
        var showOnlyCardio: Boolean = false
    }

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var resources: ResourceRetriever

    @Inject
    lateinit var definitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var equipmentMapper: ActivityEquipmentMapper

    /**
     * Must be assigned before any other method runs; every load, filter and selection path calls
     * it, and an unassigned lateinit throws.
     */
    lateinit var view: View

    val model = Model()
    val subscriptions = CompositeSubscription()
    /**
     * Picked items across pages and searches, in the order they were picked, with at most one
     * entry per id. It survives refresh, so pages loaded later show these activities checked
     * again.
     */
    val selectedItems = mutableListOf<ActivityBrowserItem>()
    /**
     * Built on the first equipment tap and reused on every later tap, so the repository is queried
     * for equipment keys only once.
     */
    var selectedEquipmentFilter: EquipmentFilterSetup? = null
    /**
     * When non-null, it is shown as it is instead of building options from model.levels.
     */
    var selectedLevels: MutableList<BottomSheetFilterOptionItem>? = null

    /**
     * Both jobs are kept so refresh can cancel them.
     */
    private var loadJob: Job? = null
    private var nextPageJob: Job? = null

    /** Loads the first page again for the current search; a load still running is dropped. */
    fun refresh() {
        // Both are cancelled because the new search replaces the whole list, so a page from the
        // old search must not be set or appended afterwards.
        loadJob?.cancel()
        nextPageJob?.cancel()
        view.showLoading()
        loadJob = presenterScope.launch {
            // Page 0 is offset 0 in loadPage.
            val items = loadPage(0)
            view.hideLoading()
            view.setActivities(items)
            view.scrollToTop()
            // An empty first page swaps the list for the no-content state; any results swap it
            // back.
            if (items.isEmpty()) {
                view.hideList()
                view.showNoContent()
            } else {
                view.hideNoContent()
                view.showList()
            }
        }
    }

    /**
     * page is a zero-based page index, so page 2 reads offset 60. An empty page appends nothing.
     * The job is stored so that refresh can cancel it.
     */
    fun onLoadNextPage(page: Int) {
        nextPageJob = presenterScope.launch {
            val items = loadPage(page)
            if (items.isNotEmpty()) {
                view.appendActivities(items)
            }
        }
    }

    /** Hands the picked activities back to the screen that opened the browser. */
    fun reload() {
        // Returns the ids in pick order; with nothing picked, the selection carries an empty id
        // list.
        view.returnResult(
            ActivityBrowserResult(
                selection = ActivityBrowserResult.Selection(view.flowConfig, selectedItems.map { it.id })
            )
        )
    }

    /**
     * loadPage makes new item objects for each page, so the same activity can arrive as a
     * different instance. The id check keeps it from being added twice, while the flag is still
     * set on the instance shown.
     */
    fun select(item: ActivityBrowserItem) {
        item.isSelected = true
        if (selectedItems.none { it.id == item.id }) {
            selectedItems.add(item)
        }
        updateActionButtons()
    }

    fun deselect(item: ActivityBrowserItem) {
        item.isSelected = false
        // Matches by id, so the stored entry is removed even when item is a different instance of
        // the same activity.
        selectedItems.removeAll { it.id == item.id }
        updateActionButtons()
    }

    fun onEquipmentFilterClicked() {
        trackFilter("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
        val current = selectedEquipmentFilter
        if (current != null) {
            view.showEquipmentFilter(current)
            return
        }
        // Runs only on the first tap. The equipment keys are joined with commas for the mapper,
        // and the entry whose key equals model.equipmentId is checked, so with
        // EQUIPMENT_FILTER_ALL none is checked unless a key equals that text. The result is cached
        // in selectedEquipmentFilter before it is shown.
        presenterScope.launch {
            val keys = definitionRepository.findEquipmentKeys()
            val items = equipmentMapper.mapEquipment(keys.joinToString(","), "")
                .map { FilterEquipmentItem(it.key, it.name, it.key == model.equipmentId) }
            val setup = EquipmentFilterSetup(items, EquipmentFilterSetup.SelectionType.SINGLE)
            selectedEquipmentFilter = setup
            view.showEquipmentFilter(setup)
        }
    }

    fun onLevelFilterClicked() {
        trackFilter("level", AnalyticsEvent.ACTION_FILTER_TAP)
        // Without a stored list, one option is made per Difficulty value: its id as a Long, its
        // title text, and checked when model.levels contains it.
        val options = selectedLevels ?: Difficulty.values().map {
            BottomSheetFilterOptionItem(it.id.toLong(), resources.getString(it.titleResId), model.levels.contains(it))
        }.toMutableList()
        view.showLevelFilter(options)
    }

    /**
     * Logs event with the FILTER parameter set to filterName, for example "equipment" or "level".
     */
    fun trackFilter(filterName: String, event: AnalyticsEvent) {
        analyticsInteractor.logEvent(event, AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.FILTER, filterName)
        })
    }

    private suspend fun loadPage(page: Int): List<ActivityBrowserItem> {
        // The last two arguments are the limit and the offset: page 1 asks for 30 rows starting at
        // 30. EQUIPMENT_FILTER_ALL becomes null, so no equipment filter is applied.
        val definitions = definitionRepository.search(
            model.searchQuery,
            if (model.showOnlyCardio) Type.CARDIO else null,
            model.levels.map { it.id },
            model.equipmentId.takeIf { it != EQUIPMENT_FILTER_ALL },
            model.muscleGroupId,
            PAGE_SIZE,
            page * PAGE_SIZE
        )
        // Each new item is checked when its id is already in selectedItems, so picks survive a new
        // search or a further page.
        return definitions.map { definition ->
            ActivityBrowserItem(definition).also { item -> item.isSelected = selectedItems.any { it.id == item.id } }
        }
    }

    /**
     * With no picks the buttons are hidden; otherwise their text is updated with the count, for
     * example 3, and they are shown.
     */
    private fun updateActionButtons() {
        if (selectedItems.isEmpty()) {
            view.hideActionButtons()
        } else {
            view.updateActionButtonText(selectedItems.size)
            view.showActionButtons()
        }
    }

    companion object {
        /** Matches the page size the screen's pagination handler asks for. */
        const val PAGE_SIZE = 30
        /**
         * Placeholder equipment id meaning no equipment filter; loadPage turns it into a null
         * argument.
         */
        const val EQUIPMENT_FILTER_ALL = "all_equipment"
    }
}
