/*
 * Holds, as a Serializable value, which diary entry changed: its time, view type, activity count
 * and the plan, event, flow or video it concerns. Each field has a default, and the timestamp
 * default is taken at construction.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import java.io.Serializable

data class DiaryModifiedActivitiesData(
    val timestamp: Timestamp = Timestamp.now(),
    val diaryViewType: Int = 0,
    val amountOfActivities : Int = 0,
    val planInstanceLocalId: Long = 0L,
    val eventId: String = "",
    val eventName: String = "",
    val eventFlow: Flow = Flow.EVENT_BOOKED,
    val videoId: Long = 0L,
) : Serializable
