/*
 * Holds the display fields of one workout preview row for a list adapter, with a single view type
 * and its local id as the item id.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.adapter.ListItem

class WorkoutPreviewListItem(
    val elraLorLocalId: Long,
    val thumbnail: String?,
    val name: String,
    val subtitle: String,
    difficulty: Difficulty,
    val isProOnly: Boolean
) : ListItem {

    override fun getViewType(): Int = 0

    override fun getId(): Long = elraLorLocalId

}
