/*
 * A diary day row with view type 2. It is full grid by default and not marked as newly added.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

data class DiaryMonthDividerItem(
    override val timestamp: Timestamp,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem {

    override fun getViewType(): Int = 2

}
