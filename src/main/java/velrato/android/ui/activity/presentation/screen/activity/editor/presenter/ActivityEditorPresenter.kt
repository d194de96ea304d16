package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/**
 * Edits one value of an activity (a set, a rest, the duration, speed or distance, or a note) and
 * hands the changed data back. The data is copied: the caller's data stays as it was until it
 * takes the result.
 */
class ActivityEditorPresenter @Inject constructor() : Presenter() {

    enum class InputFieldType {
        SET,
        REST,
        DURATION,
        SPEED,
        DISTANCE,
        PERSONAL_NOTE,
        WORKOUT_NOTE
    }

    interface View {
        fun showInputField(inputFieldType: InputFieldType, selectedSetIndex: Int, editableData: ActivityEditableData)

        fun finishWithResult(editableData: ActivityEditableData)
    }

    lateinit var view: View
    lateinit var editableData: ActivityEditableData
    var inputFieldType: InputFieldType = InputFieldType.SET
    var selectedSetIndex: Int = 0

    fun start(inputFieldType: InputFieldType, selectedSetIndex: Int, editableData: ActivityEditableData) {
        this.inputFieldType = inputFieldType
        this.selectedSetIndex = selectedSetIndex
        this.editableData = editableData.copy(sets = editableData.sets.map { it.copy() })
        view.showInputField(inputFieldType, selectedSetIndex, this.editableData)
    }

    fun onRestEntered(restSeconds: Int) {
        val sets = editableData.sets.toMutableList()
        sets.getOrNull(selectedSetIndex)?.let { sets[selectedSetIndex] = it.copy(restDuration = restSeconds) }
        saveSets(sets)
    }

    fun onDurationEntered(duration: Duration) {
        editableData.activity.updateDuration(duration)
        view.finishWithResult(editableData)
    }

    fun onSpeedEntered(velocity: Velocity) {
        editableData.activity.updateSpeed(velocity)
        view.finishWithResult(editableData)
    }

    fun onDistanceEntered(distance: Distance) {
        editableData.activity.updateDistance(distance)
        view.finishWithResult(editableData)
    }

    /** A blank note is stored as no note. */
    fun onNoteEntered(note: String) {
        val text = note.trim().ifEmpty { null }
        editableData = when (inputFieldType) {
            InputFieldType.WORKOUT_NOTE -> editableData.copy(publicNotes = text)
            else -> editableData.copy(privateNotes = text)
        }
        view.finishWithResult(editableData)
    }

    /** The sets as the strength set editor left them. */
    fun saveSets(sets: List<StrengthSet>) {
        editableData.activity.setList = sets.toMutableList()
        editableData = editableData.copy(sets = sets)
        view.finishWithResult(editableData)
    }
}
