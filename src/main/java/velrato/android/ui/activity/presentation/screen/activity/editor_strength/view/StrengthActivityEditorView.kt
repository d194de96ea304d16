package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight

/** What the strength activity editor shows: the sets, the selected set's value and weight, and input errors. */
interface StrengthActivityEditorView {
    var title: String

    /** The set being edited; a position past the last set stands for a new set. */
    val selectedSetPosition: Int

    /** Whether the weights may be edited at all here. */
    val areWeightsEditable: Boolean

    fun setSets(sets: List<StrengthSet>, setType: SetType)
    fun selectSet(position: Int)

    /** 0 for repetitions, 1 for seconds. */
    fun setSetTypeSelection(selection: Int)
    fun setValueUnitReps()
    fun setValueUnitSeconds()
    fun setSetValue(value: Int)
    fun setWeight(weight: Weight)

    fun showWeightForAllSets()
    fun hideWeightForAllSets()
    fun showWeightContainer()
    fun hideWeightContainer()
    fun showRemoveSetButton()
    fun hideRemoveSetButton()
    fun showSetValueKeyboard()

    /** The keyboard's next action moves to the weight field, or ends on the set value field. */
    fun attachWeightNextAction()
    fun attachSetValueNextAction()

    fun showSetValueTooLargeError()
    fun showSetValueTooSmallError()
    fun showWeightTooLargeError()
    fun showWeightTooSmallError()
}
