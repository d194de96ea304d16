/*
 * The workout editor screen as its presenter drives it. Getters read back what the user has
 * entered or picked, such as the name, description, day, level, goal and privacy positions.
 * Setters, show, hide and notify calls push the presenter's state, lists and dialogs onto the
 * screen. The finish calls close the screen.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

/** The workout editor screen as its presenter drives it. */
interface WorkoutEditorView {
    fun getConstructionParameters(): WorkoutEditorConstructionParameters
    fun getOpeningMessageResId(): Int
    fun isNewWorkoutFlag(): Boolean
    fun loadActivities()
    fun getName(): String
    fun setName(name: String)
    fun scrollToDay(position: Int)
    fun getSelectedDayPosition(): Int
    fun setSelectedDayPosition(position: Int)
    fun getSelectedLevelPosition(): Int
    fun setSelectedLevelPosition(position: Int)
    fun getSelectedGoalPositionValue(): Int
    fun setSelectedGoalPosition(position: Int)
    fun getSelectedPrivacyPosition(): Int
    fun setGoals(goals: List<Goal>)
    fun setSelectedPrivacyPosition(position: Int)
    fun setDaysLabel(daysDescription: String)
    fun setActivityItemsDay(listItems: List<ListItem>)
    fun setWorkoutImages(workoutImages: List<WorkoutEditorImageItem>)
    fun notifyActivityAdapterChanged()
    /**
     * Positions are in the activity list of the selected day, before and after the move.
     */
    fun notifyActivityMoved(fromPos: Int, toPos: Int)
    fun setActivityItems(listItems: List<ListItem>)
    fun scrollToLastDay()
    fun setDescription(description: String)
    fun getDescription(): String
    fun showActivitiesList()
    fun hideActivitiesList()
    fun showNoContent()
    fun hideNoContent()
    fun hideLoader()
    fun showDayMenuOptions(menuOptions: List<WorkoutEditorDayMenuOption>)
    fun showDeleteConfirmDialog()
    fun finishWithResult()
    fun finishWithDeleted()
    /**
     * daysCount gives the number of days the dialog can offer as targets.
     */
    fun showCopyActivitiesOptionsDialog(daysCount: Int)
    fun showMoveActivitiesOptionsDialog(daysCount: Int)
    fun showImagePickOptions()
    fun showPrivacyHolder()
    fun showSnackbar(resId: Int)
    fun showLoadingDialog()
    fun dismissLoadingDialog()
    fun setTitle(title: String)
}
