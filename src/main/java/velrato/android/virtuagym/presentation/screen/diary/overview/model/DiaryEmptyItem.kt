/*
 * A diary row with view type 4 that spans the whole grid width by default, unlike the event and
 * activity rows.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

/**
 * Stands for a day without entries.
 */
data class DiaryEmptyItem(
    override val timestamp: Timestamp,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false
) : DiaryDayItem {

    override fun getViewType(): Int = 4
}
