package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One activity definition as a row of an activity list: its title, thumbnail and difficulty, and
 * whether the row is checked in a list's selection mode.
 */
open class ActivityListItem(val definition: ActivityDefinition) : ListItem {

    var isSelected: Boolean = false

    open val title: String
        get() = definition.titleTranslation

    open val thumbnailUri: String?
        get() = definition.thumbnailUrl

    open val errorThumbnailResId: Int
        get() = R.drawable.ic_kettlebell_toned

    val difficulty: Difficulty
        get() = definition.difficulty

    override fun getId(): Long = definition.id

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
