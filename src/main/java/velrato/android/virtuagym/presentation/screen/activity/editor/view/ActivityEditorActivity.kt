/*
 * Edits a single value of an activity, chosen by the input field type in the intent. onCreate
 * passes the field type, the selected set index and the editable data to ActivityEditorPresenter,
 * and that presenter shows the screen through showInputField. For the SET type,
 * StrengthActivityEditorPresenter fills the strength rows through the anonymous strengthEditor
 * view. Changes made in the rows come back through the Listener methods, and selectedSet and
 * showWeights are the state that the rows and strengthEditor share. For every other type one text
 * field is prefilled. The save button parses that field and hands the value to the matching
 * presenter method. finishWithResult returns the data under EXTRA_EDITABLE_DATA.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import runnable.ViewActionRunnable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.presenter.StrengthActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.StrengthActivityEditorView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Edits one value of an activity (a rest, the duration, speed, distance or a note), or its sets in
 * the strength set editor, and returns the changed data as "extra_editable_data".
 */
class ActivityEditorActivity : BaseActivity(), ActivityEditorPresenter.View, ActivityEditorStrengthView.Listener {

    /**
     * Filled by Injector.getActivityComponent(this).inject(this) in onCreate. Being lateinit, any
     * read before that line throws.
     */
    @Inject
    lateinit var presenter: ActivityEditorPresenter

    /**
     * Injected together with presenter. It is used only for the SET field type, after
     * showInputField has given it strengthEditor as its view and the activity info.
     */
    @Inject
    lateinit var strengthPresenter: StrengthActivityEditorPresenter

    /**
     * Position of the set the user last touched. The row callbacks, selectSet and
     * removeSelectedSet write it, and strengthPresenter reads it back through selectedSetPosition.
     */
    private var selectedSet = 0
    /**
     * Passed to each row's bind. Only showWeightForAllSets and hideWeightForAllSets change it, and
     * both redraw the rows afterwards.
     */
    private var showWeights = false

    /** The strength set editor: one row per set; the rows' own fields show each set's values. */
    private val strengthEditor = object : StrengthActivityEditorView {
        // Mapped onto the support action bar. With no action bar, reading gives an empty string
        // and writing does nothing.
        override var title: String
            get() = supportActionBar?.title?.toString().orEmpty()
            set(value) {
                supportActionBar?.title = value
            }

        override val selectedSetPosition: Int
            get() = selectedSet

        // Weights can be edited only when the valueConfig of the data the presenter holds has
        // weights.
        override val areWeightsEditable: Boolean
            get() = presenter.editableData.valueConfig.hasWeights()

        // Reuses the rows already in the strength view. It first removes rows from the end until
        // there are no more rows than sets, then binds each position, creating and appending a row
        // where one is missing. Example: 4 rows and 2 sets removes rows 3 and 2 and rebinds 0 and
        // 1, while 1 row and 3 sets rebinds row 0 and appends two new rows. rows.listener!! throws
        // unless showInputField has set the listener first.
        override fun setSets(sets: List<StrengthSet>, setType: SetType) {
            val rows = findViewById<ActivityEditorStrengthView>(R.id.editor_strength)
            while (rows.childCount > sets.size) {
                rows.removeViewAt(rows.childCount - 1)
            }
            sets.forEachIndexed { position, set ->
                val row = rows.getChildAt(position) as? StrengthSetRowView ?: StrengthSetRowView(this@ActivityEditorActivity).also { rows.addView(it) }
                row.bind(position, set, showWeights, rows.listener!!)
            }
        }

        // Only stores the position; no row is redrawn here.
        override fun selectSet(position: Int) {
            selectedSet = position
        }

        // Selection 0 labels the value column as repetitions; any other value labels it as
        // seconds.
        override fun setSetTypeSelection(selection: Int) = if (selection == 0) setValueUnitReps() else setValueUnitSeconds()

        override fun setValueUnitReps() = findViewById<TextView>(R.id.editor_first_label).setText(R.string.editor_repetitions)

        override fun setValueUnitSeconds() = findViewById<TextView>(R.id.editor_first_label).setText(R.string.editor_seconds)

        /** The selected set's row shows its value and weight already. */
        override fun setSetValue(value: Int) {}

        override fun setWeight(weight: Weight) {}

        // Redraws every row from the activity's current sets so each row picks up the new flag.
        // The hide variant below differs only in the flag it sets.
        override fun showWeightForAllSets() {
            showWeights = true
            setSets(presenter.editableData.activity.sets, presenter.editableData.activity.setType)
        }

        override fun hideWeightForAllSets() {
            showWeights = false
            setSets(presenter.editableData.activity.sets, presenter.editableData.activity.setType)
        }

        // The weight container is the second label, which showInputField gives the weight heading
        // for the SET type.
        override fun showWeightContainer() = findViewById<View>(R.id.editor_second_label).visible()

        override fun hideWeightContainer() = findViewById<View>(R.id.editor_second_label).gone()

        override fun showRemoveSetButton() = findViewById<View>(R.id.editor_remove_set_button).visible()

        override fun hideRemoveSetButton() = findViewById<View>(R.id.editor_remove_set_button).gone()

        // Runs on the view's message queue, after work already queued there, with the strength
        // view and the selected set position.
        override fun showSetValueKeyboard() {
            val rows = findViewById<ActivityEditorStrengthView>(R.id.editor_strength)
            rows.post(ViewActionRunnable(rows, selectedSet))
        }

        /** The rows' fields move on to the next field by themselves. */
        override fun attachWeightNextAction() {}

        override fun attachSetValueNextAction() {}

        // The four range errors share two messages, each shown as a short toast.
        override fun showSetValueTooLargeError() = showError(R.string.input_error_amount_too_large)

        override fun showSetValueTooSmallError() = showError(R.string.input_error_amount_too_small)

        override fun showWeightTooLargeError() = showError(R.string.input_error_amount_too_large)

        override fun showWeightTooSmallError() = showError(R.string.input_error_amount_too_small)
    }

    /**
     * The order matters: the layout is set before any findViewById, injection happens before any
     * presenter use, the action bar exists before showInputField writes its title, and
     * presenter.view is set before start so that callbacks made during start reach this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_editor)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)

        presenter.view = this
        // The casts throw if the extras are missing or hold other types, so the screen must be
        // opened through createIntent. A missing set index defaults to 0.
        presenter.start(
            intent.getSerializableExtra(EXTRA_INPUT_FIELD_TYPE) as ActivityEditorPresenter.InputFieldType,
            intent.getIntExtra(EXTRA_SELECTED_SET_INDEX, 0),
            intent.getSerializableExtra(EXTRA_EDITABLE_DATA) as ActivityEditableData
        )
    }

    /**
     * Resets the shared widgets first: it hides the second label and switches to a number
     * keyboard. It then sets up the widgets for the given type. Last, it binds the save button,
     * whose lambda captures this call's field type, activity and text field.
     */
    override fun showInputField(inputFieldType: ActivityEditorPresenter.InputFieldType, selectedSetIndex: Int, editableData: ActivityEditableData) {
        supportActionBar?.title = editableData.name
        val firstLabel = findViewById<TextView>(R.id.editor_first_label)
        val firstInput = findViewById<EditText>(R.id.editor_first_input)
        val secondLabel = findViewById<TextView>(R.id.editor_second_label)
        secondLabel.gone()
        firstInput.inputType = InputType.TYPE_CLASS_NUMBER
        val activity = editableData.activity
        // Falls back to the last set when the index is out of range, and to null when there are no
        // sets. Example: index 5 with 3 sets uses set 2; with no sets, REST shows 0.
        val set = editableData.sets.getOrNull(selectedSetIndex) ?: editableData.sets.lastOrNull()

        when (inputFieldType) {
            ActivityEditorPresenter.InputFieldType.SET -> {
                firstInput.gone()
                secondLabel.setText(R.string.editor_weight)
                val rows = findViewById<ActivityEditorStrengthView>(R.id.editor_strength)
                rows.editableData = editableData
                // Set before populateView, because setSets reads rows.listener with !! and throws
                // without it.
                rows.listener = this
                rows.visible()
                findViewById<View>(R.id.editor_remove_set_button).setOnClickListener { removeSelectedSet() }
                // The editor works on the sets the caller gave, which may hold one more than the activity.
                activity.setList = editableData.sets.toMutableList()
                selectedSet = selectedSetIndex
                // Both the view and the activity info are assigned before populateView, which
                // fills the rows through strengthEditor.
                strengthPresenter.mView = strengthEditor
                strengthPresenter.activityInfo = editableData.activityInfo
                strengthPresenter.populateView()
            }
            ActivityEditorPresenter.InputFieldType.REST -> {
                firstLabel.setText(R.string.editor_rest_seconds)
                firstInput.setText((set?.restDuration ?: 0).toString())
            }
            ActivityEditorPresenter.InputFieldType.DURATION -> {
                firstLabel.setText(R.string.editor_duration_minutes)
                // Integer division drops the leftover seconds: 150 s shows as 2, and saving that
                // unchanged writes back 120 s.
                firstInput.setText((activity.duration.totalSeconds / 60).toString())
            }
            ActivityEditorPresenter.InputFieldType.SPEED -> {
                firstLabel.setText(R.string.editor_speed)
                firstInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                firstInput.setText(activity.velocity.valueInUserUnit.toString())
            }
            ActivityEditorPresenter.InputFieldType.DISTANCE -> {
                firstLabel.setText(R.string.editor_distance)
                firstInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                firstInput.setText(activity.distance.value.toString())
            }
            ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE, ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE -> {
                // WORKOUT_NOTE edits publicNotes; PERSONAL_NOTE edits privateNotes.
                firstLabel.setText(if (inputFieldType == ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE) R.string.editor_workout_note else R.string.editor_personal_note)
                firstInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                firstInput.setText(
                    if (inputFieldType == ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE) editableData.publicNotes else editableData.privateNotes
                )
            }
        }

        // Text that is not a number, including empty text, is sent as zero. Example: "abc" in the
        // rest field sends 0. Notes are sent trimmed.
        findViewById<Button>(R.id.editor_save_button).setOnClickListener {
            val first = firstInput.text.toString().trim()
            when (inputFieldType) {
                ActivityEditorPresenter.InputFieldType.SET -> {
                    // The field being edited reports its value as it loses the focus.
                    findViewById<View>(R.id.editor_strength).findFocus()?.clearFocus()
                    // Sends the activity's set list, as the rows and removeSelectedSet have left
                    // it.
                    presenter.saveSets(activity.sets)
                }
                ActivityEditorPresenter.InputFieldType.REST -> presenter.onRestEntered(first.toIntOrNull() ?: 0)
                // Minutes are turned into seconds: entering "5" sends a 300 s duration.
                ActivityEditorPresenter.InputFieldType.DURATION -> presenter.onDurationEntered(Duration((first.toLongOrNull() ?: 0L) * 60, TimeUnit.SECONDS))
                // Speed and distance keep the unit the activity already had; only the number
                // changes.
                ActivityEditorPresenter.InputFieldType.SPEED -> presenter.onSpeedEntered(Velocity(first.toFloatOrNull() ?: 0f, activity.velocity.unit))
                ActivityEditorPresenter.InputFieldType.DISTANCE -> presenter.onDistanceEntered(Distance(first.toFloatOrNull() ?: 0f, activity.distance.unit))
                ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE, ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE -> presenter.onNoteEntered(first)
            }
        }
    }

    /**
     * Selects the edited row first, so selectedSetPosition names that row when the presenter
     * applies the value.
     */
    override fun onSetValueChanged(position: Int, value: Int) {
        selectedSet = position
        strengthPresenter.onRepsEntered(value)
    }

    /**
     * Same order as for the value: select the row, then apply the weight.
     */
    override fun onWeightChanged(position: Int, weight: Float) {
        selectedSet = position
        strengthPresenter.onWeightEntered(weight)
    }

    /** An activity keeps at least one set: the presenter shows this button only with more. */
    private fun removeSelectedSet() {
        // Focus is cleared first, so a field still being edited reports its value before its set
        // is removed.
        findViewById<View>(R.id.editor_strength).findFocus()?.clearFocus()
        val activity = presenter.editableData.activity
        // coerceAtMost keeps the index inside the list. Example: selected 3 with 3 sets removes
        // index 2.
        activity.sets.removeAt(selectedSet.coerceAtMost(activity.sets.size - 1))
        // The activity's stats are recalculated after the removal and before the rows are redrawn.
        activity.recalculateStats()
        // A selection past the new end moves to the last set. Example: 2 sets left and selection 2
        // becomes 1.
        selectedSet = selectedSet.coerceAtMost(activity.sets.size - 1)
        strengthPresenter.populateView()
    }

    private fun showError(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hands the data back with RESULT_OK under the same key the intent used, then closes the
     * screen.
     */
    override fun finishWithResult(editableData: ActivityEditableData) {
        val data = Intent().putExtra(EXTRA_EDITABLE_DATA, editableData)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val EXTRA_INPUT_FIELD_TYPE = "extra_input_field_type"
        const val EXTRA_SELECTED_SET_INDEX = "extra_selected_set_index"
        const val EXTRA_EDITABLE_DATA = "extra_editable_data"

        /**
         * Puts the three extras that onCreate reads. The field type and the editable data travel
         * as Serializable extras.
         */
        fun createIntent(
            context: Context,
            inputFieldType: ActivityEditorPresenter.InputFieldType,
            selectedSetIndex: Int,
            editableData: ActivityEditableData
        ): Intent = Intent(context, ActivityEditorActivity::class.java)
            .putExtra(EXTRA_INPUT_FIELD_TYPE, inputFieldType)
            .putExtra(EXTRA_SELECTED_SET_INDEX, selectedSetIndex)
            .putExtra(EXTRA_EDITABLE_DATA, editableData)
    }
}
