/*
 * Drives the strength-set editor screen by rewriting the set list of activityInfo.activity and
 * pushing each change to mView. mView and activityInfo must be assigned, and activity must be
 * non-null, before any method runs. populateView does the first full render. After that,
 * onSetSelected, onRepsEntered and onWeightEntered rebuild or grow the list, then refresh the
 * selected set's details. getCurrentSet is shared by these paths.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.presenter

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorView

import javax.inject.Inject

class StrengthActivityEditorPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var calorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var weightUnit: WeightUnit

    lateinit var mView: StrengthActivityEditorView
    lateinit var activityInfo: ActivityInfo

    /**
     * Sets reach the view before onSetSelected runs, so the selection works on the current list. A
     * selected position at or past the end makes onSetSelected append a set.
     */
    fun populateView() {
        mView.title = activityInfo.activityDefinition.titleTranslation
        activityInfo.activity!!.let {
            mView.setSets(it.sets, it.setType)
        }
        if (isExtendedMode()) {
            mView.showWeightForAllSets()
        } else {
            mView.hideWeightForAllSets()
        }
        onSetSelected(mView.selectedSetPosition)
        // Index 0 is REPS and index 1 is SECONDS. Other types leave the control unchanged.
        when (activityInfo.activity!!.setType) {
            SetType.REPS -> mView.setSetTypeSelection(0)
            SetType.SECONDS -> mView.setSetTypeSelection(1)
            else -> {
            }
        }
        updateSetDetails()
        updateDeleteState(activityInfo.activity!!.sets.size)
    }

    /**
     * Both the view flag and the definition's resistance flag must be true.
     */
    fun isExtendedMode(): Boolean {
        if (mView.areWeightsEditable) {
            return activityInfo.activityDefinition.isResistanceExercise
        }
        return false
    }

    /**
     * Puts newSet at position. Every later set whose weight amount equals the selected set's old
     * amount takes the new weight and keeps its own reps, type and rest. Only amounts are
     * compared, not units. Example: amounts 20, 20, 30, 20 with set 0 changed to 25 become 25, 25,
     * 30, 25.
     */
    fun replaceSet(position: Int, newSet: StrengthSet) {
        val activity = activityInfo.activity!!
        val sets = ArrayList<StrengthSet>()
        // Later sets never compare against this starting value, because it is replaced at the
        // selected index first.
        var lastWeight = Weight(0f, WeightUnit.KG)
        var i = 0
        val size = activity.sets.size
        while (i < size) {
            val set = activity.sets[i]
            val selectedSet = i == position
            // following sets that still have the selected set's previous weight take the new weight
            val updateNextSet = i > position && set.weight.amount == lastWeight.amount
            if (selectedSet) {
                lastWeight = set.weight
                sets.add(newSet)
            } else if (updateNextSet) {
                sets.add(StrengthSet(set.reps, newSet.weight, set.setType, set.restDuration))
            } else {
                sets.add(set)
            }
            i++
        }
        activity.setList = sets
        mView.setSets(activity.sets, activity.setType)
    }

    /**
     * When no set exists at the selected position, this returns a placeholder with 0 reps and 0
     * weight in the configured unit. Callers build the new set from it.
     */
    fun getCurrentSet(): StrengthSet {
        val setPosition = mView.selectedSetPosition
        val activity = activityInfo.activity!!
        if (setPosition < activity.sets.size) {
            return activity.sets[setPosition]
        } else {
            val setWeight = Weight(0f, weightUnit)
            val activitySetType = activityInfo.activity!!.setType
            val supersetId = activityInfo.getRestDurationOfSetWithIndex(setPosition)
            return StrengthSet(0, setWeight, activitySetType, supersetId)
        }
    }

    /**
     * Accepts 1 to 225 for REPS and 1 to 900 for SECONDS. Other set types are not checked.
     * Example: 226 reps shows the too-large error and leaves the list as it is.
     */
    fun onRepsEntered(reps: Int) {
        val activity = activityInfo.activity!!
        val tooBig =
            activity.setType == SetType.REPS && reps > 225 || activity.setType == SetType.SECONDS && reps > 900
        val tooSmall =
            activity.setType == SetType.REPS && reps < 1 || activity.setType == SetType.SECONDS && reps < 1
        when {
            tooBig -> mView.showSetValueTooLargeError()
            tooSmall -> mView.showSetValueTooSmallError()
            else -> {
                val position = mView.selectedSetPosition
                val selectedSet = getCurrentSet()
                val newSet = StrengthSet(reps, selectedSet.weight, selectedSet.setType, selectedSet.restDuration)
                replaceSet(position, newSet)
            }
        }
    }

    /**
     * Accepts 0 to 999.9 inclusive. The current set's unit, reps and rest are kept.
     */
    fun onWeightEntered(weightAmount: Float) {
        when {
            weightAmount > 999.9f -> mView.showWeightTooLargeError()
            weightAmount < 0f -> mView.showWeightTooSmallError()
            else -> {
                val position = mView.selectedSetPosition
                val selectedSet = getCurrentSet()
                val newWeight = Weight(weightAmount, selectedSet.weight.unit)
                val newSet = StrengthSet(selectedSet.reps, newWeight, selectedSet.setType, selectedSet.restDuration)
                replaceSet(position, newSet)
            }
        }
    }

    fun onSetSelected(position: Int) {
        val activity = activityInfo.activity!!
        // A position at or past the end means adding a set. The last set is appended again, or,
        // when the list is empty, a default set is built with weight 10 for resistance exercises
        // and 0 otherwise.
        if (position >= activity.sets.size) {
            // User wants to add a new set.
            val lastSet = if (activity.sets.isNotEmpty()) activity.sets[activity.sets.size - 1] else null
            if (lastSet != null) {
                activity.sets.add(lastSet)
                activity.recalculateStats()
            } else {
                val id = ActivityDefinition.SET_ID_STRENGTH_DEFAULTS[0]
                val weightAmount = if (activityInfo.activityDefinition.isResistanceExercise) 10f else 0f
                val setWeight = Weight(weightAmount, weightUnit)
                val setType = activity.setType
                val supersetID = activityInfo.getRestDurationOfSetWithIndex(0)
                val newSet = StrengthSet(id, setWeight, setType, supersetID)
                activity.sets.add(newSet)
                activity.recalculateStats()
            }
            activityInfo.activity!!.let {
                mView.setSets(it.sets, it.setType)
            }
            // Selects the appended set, so with three sets after adding, index 2 is selected.
            val newPosition = activity.sets.size
            val selectedSet = Math.max(0, newPosition - 1)
            mView.selectSet(selectedSet)
            updateDeleteState(newPosition)
        } else {
            mView.selectSet(position)
            mView.showSetValueKeyboard()
        }
        updateSetDetails()
    }

    /**
     * The remove button appears only when at least two sets exist.
     */
    fun updateDeleteState(setCount: Int) {
        if (setCount <= 1) {
            mView.hideRemoveSetButton()
        } else {
            mView.showRemoveSetButton()
        }
    }

    /**
     * The value field shows reps, with its unit label chosen by set type. The weight field and its
     * next action are attached only in extended mode.
     */
    fun updateSetDetails() {
        val set = getCurrentSet()
        when (set.setType) {
            SetType.REPS -> mView.setValueUnitReps()
            SetType.SECONDS -> mView.setValueUnitSeconds()
            else -> {
            }
        }
        mView.setSetValue(set.reps)
        mView.setWeight(set.weight)
        if (isExtendedMode()) {
            mView.showWeightContainer()
            mView.attachWeightNextAction()
        } else {
            mView.hideWeightContainer()
            mView.attachSetValueNextAction()
        }
    }
}
