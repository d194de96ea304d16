package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * A row of the diary that belongs to a day. [isFullGrid] makes the row span the whole grid width;
 * [isNewAdded] marks rows added since the diary was last shown.
 */
interface DiaryDayItem : ListItem {

    val timestamp: Timestamp

    var isFullGrid: Boolean

    var isNewAdded: Boolean
}
