/*
 * A Serializable diary row for a day's single activities, with counts, thumbnails and an optional
 * training session link. It reports view type 8 and derives its done state and session id.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

data class DiarySingleActivitiesItem(
    var hasMenuActions: Boolean,
    override val timestamp: Timestamp,
    val amountOfActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val thumbs: List<String>,
    val activityName: String?,
    val trainingSessionGuid: String?,
    val trainingSessionCompleted: Boolean,
    var hasUpdatedData: Boolean,
    override var isFullGrid: Boolean,
    override var isNewAdded: Boolean,
    val activityPlayerScreenshot: String? = null
) : DiaryDayItem, DoableDiaryItem, Serializable {

    override fun getViewType(): Int = 8

    /**
     * Set once at construction. Zero activities counts as done, and so does a completed session.
     */
    override val isDone = amountOfDoneActivities >= amountOfActivities || trainingSessionCompleted

    override val trainingSessionId: Long
        get() {
            try {
                // Keeps only the digits and drops the first ten, e.g. the digits 123456789012345
                // give 12345. A null guid or ten digits or fewer end in the catch, which gives 8.
                return trainingSessionGuid!!
                    .filter { it.isDigit() }
                    .substring(10)
                    .toLong()
            } catch (e: Exception) {
                return 8
            }
        }

}
