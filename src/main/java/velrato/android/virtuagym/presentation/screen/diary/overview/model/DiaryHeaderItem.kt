package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

/**
 * The date header of a day. [scrollAnchor] marks the header the diary scrolls to when it opens.
 */
data class DiaryHeaderItem(
    override val timestamp: Timestamp,
    override var isFullGrid: Boolean = true,
    override var isNewAdded: Boolean = false,
    var scrollAnchor: Boolean = false
) : DiaryDayItem {

    override fun getViewType(): Int = 1
}
