package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/**
 * One activity of a diary day as a row of the training details list. A future stub stands for an
 * activity planned on a day that has not come yet: it has no stored activity of that day and can
 * only be opened.
 */
class ActivityDiaryDayItem(
    var editableData: ActivityEditableData,
    var displayDensity: DisplayDensity,
    val isFutureStub: Boolean
) : ActivityListItem(editableData.definitionInfo.definition) {

    enum class ActionMode {
        DEFAULT,
        SELECT,
        REORDER
    }

    var actionMode: ActionMode = ActionMode.DEFAULT

    /** Set while the row is being dragged, so a rebind leaves the drag layout alone. */
    var isReordering: Boolean = false

    /** Set when the last change of this item marked it done or not done. */
    var isDoneStateChanged: Boolean = false

    val activity: Activity?
        get() = editableData.activityInfo.activity

    val localId: Long?
        get() = activity?.localId

    override val title: String
        get() = editableData.name

    val isComplete: Boolean
        get() = activity?.isDone == true

    val equipmentName: String?
        get() = definition.equipment

    /**
     * Which detail the row's summary shows: 1 for a strength activity (its set count), 0 for a
     * cardio activity (its duration), null when there is no activity to summarise.
     */
    val sets: Int?
        get() = when {
            activity == null -> null
            definition.isStrength() -> 1
            else -> 0
        }

    /** The icon of the device or service the activity was imported from, if any. */
    val externalSourceImageResId: Int?
        get() = editableData.externalOriginData.externalOrigin?.let { ExternalOriginResources.getIconResId(it) }

    /** Only an item that stands for a stored activity can play the done animation. */
    fun canAnimateDone(): Boolean = !isFutureStub && activity != null
}
