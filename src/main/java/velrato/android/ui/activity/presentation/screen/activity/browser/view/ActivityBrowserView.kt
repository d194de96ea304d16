/*
 * Declares what the activity browser screen must do for whoever drives it. This covers listing
 * activities, with full replacement or appending, and the loading, empty, error and no-result
 * states. It also covers search, equipment and difficulty filters, and closing with a result. A
 * few query methods let the caller read back view state, such as the current search text, flow
 * config and selection mode.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem

interface ActivityBrowserView {
    fun setActivities(activities: List<ActivityBrowserItem>)
    /**
     * Adds to the shown list without clearing it, unlike setActivities.
     */
    fun appendActivities(activities: List<ActivityBrowserItem>)
    fun showLoading()
    fun hideLoading()
    fun showEmptyView()
    fun hideEmptyView()
    fun showMessage(text: String, isLongDuration: Boolean)
    fun showProgress()
    fun showError()
    fun hideError()
    fun setTitle(title: String)
    /**
     * A null query is accepted, and showKeyboard decides whether the keyboard opens along with it.
     */
    fun setSearchQuery(query: String?, showKeyboard: Boolean)
    fun clearSearch()
    fun finishScreen()
    /**
     * Hands back an ActivityBrowserResult, whose type getter throws unless editableData or
     * selection is set.
     */
    fun returnResult(result: ActivityBrowserResult)
    fun setSelectedDay(dayDate: String?)
    fun showResultCount(resultCount: Int)
    fun showNoResults()
    fun showEquipmentFilter(equipmentFilterSetup: EquipmentFilterSetup)
    fun showFilterOptions(filterItems: List<BottomSheetFilterOptionItem>)
    fun clearFilters()
    fun showEmptyState()
    fun isEmptyStateShown(): Boolean
    fun isFilterApplied(): Boolean
    /**
     * Drops one entry by its remote id rather than reloading the whole list.
     */
    fun removeActivity(activityRemoteId: Long)
    fun getSearchQuery(): String?
    fun getFlowConfig(): ActivityFlowConfig
    fun isSelectionMode(): Boolean
    fun showDifficultyFilter(difficultyList: List<Difficulty>)
    fun hideKeyboard()
}
