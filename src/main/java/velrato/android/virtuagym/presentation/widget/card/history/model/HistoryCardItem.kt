package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.data.unit.Timestamp

/**
 * One bar of the history card: the calories burnt on a day, or in a week when [endTimestamp] is
 * set. Week items are built by adding days into the first day's item, so the fields change.
 */
class HistoryCardItem(
    var timestamp: Timestamp,
    var kcal: Int,
    var endTimestamp: Timestamp?
)
