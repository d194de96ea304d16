package velrato.android.common.presentation.progress.detail.model.graph

import velrato.android.common.data.unit.Timestamp

/**
 * A stretch of time the progress graphs show, from [dateFrom] until today. [name] labels it in the
 * time frame picker, [description] says it in a sentence ("over the last month").
 */
class TimeFrame(val name: String, dateFrom: Timestamp, val description: String) {

    /** For the all-time frame, the day of the first measurement of the metric shown. */
    var dateFrom: Timestamp = dateFrom
}
