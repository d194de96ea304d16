package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Edits one value of an activity (a set, a rest, the duration, speed, distance or a note) and
 * returns the changed data as "extra_editable_data".
 */
class ActivityEditorActivity : BaseActivity(), ActivityEditorPresenter.View {

    @Inject
    lateinit var presenter: ActivityEditorPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_editor)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)

        presenter.view = this
        presenter.start(
            intent.getSerializableExtra(EXTRA_INPUT_FIELD_TYPE) as ActivityEditorPresenter.InputFieldType,
            intent.getIntExtra(EXTRA_SELECTED_SET_INDEX, 0),
            intent.getSerializableExtra(EXTRA_EDITABLE_DATA) as ActivityEditableData
        )
    }

    override fun showInputField(inputFieldType: ActivityEditorPresenter.InputFieldType, selectedSetIndex: Int, editableData: ActivityEditableData) {
        supportActionBar?.title = editableData.name
        val firstLabel = findViewById<TextView>(R.id.editor_first_label)
        val firstInput = findViewById<EditText>(R.id.editor_first_input)
        val secondLabel = findViewById<TextView>(R.id.editor_second_label)
        val secondInput = findViewById<EditText>(R.id.editor_second_input)
        secondLabel.gone()
        secondInput.gone()
        firstInput.inputType = InputType.TYPE_CLASS_NUMBER
        val activity = editableData.activity
        val set = editableData.sets.getOrNull(selectedSetIndex) ?: editableData.sets.lastOrNull()

        when (inputFieldType) {
            ActivityEditorPresenter.InputFieldType.SET -> {
                firstLabel.setText(R.string.editor_repetitions)
                firstInput.setText((set?.repetitions ?: 0).toString())
                secondLabel.setText(R.string.editor_weight)
                secondInput.setText(set?.weight?.getFormattedValue().orEmpty())
                secondInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                secondLabel.visible()
                secondInput.visible()
            }
            ActivityEditorPresenter.InputFieldType.REST -> {
                firstLabel.setText(R.string.editor_rest_seconds)
                firstInput.setText((set?.restDuration ?: 0).toString())
            }
            ActivityEditorPresenter.InputFieldType.DURATION -> {
                firstLabel.setText(R.string.editor_duration_minutes)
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
                firstLabel.setText(if (inputFieldType == ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE) R.string.editor_workout_note else R.string.editor_personal_note)
                firstInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                firstInput.setText(
                    if (inputFieldType == ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE) editableData.publicNotes else editableData.privateNotes
                )
            }
        }

        findViewById<Button>(R.id.editor_save_button).setOnClickListener {
            val first = firstInput.text.toString().trim()
            when (inputFieldType) {
                ActivityEditorPresenter.InputFieldType.SET -> presenter.onSetEntered(
                    first.toIntOrNull() ?: 0,
                    Weight(secondInput.text.toString().trim().toFloatOrNull() ?: 0f, set?.weight?.unit ?: editableData.sets.firstOrNull()?.weight?.unit ?: return@setOnClickListener)
                )
                ActivityEditorPresenter.InputFieldType.REST -> presenter.onRestEntered(first.toIntOrNull() ?: 0)
                ActivityEditorPresenter.InputFieldType.DURATION -> presenter.onDurationEntered(Duration((first.toLongOrNull() ?: 0L) * 60, TimeUnit.SECONDS))
                ActivityEditorPresenter.InputFieldType.SPEED -> presenter.onSpeedEntered(Velocity(first.toFloatOrNull() ?: 0f, activity.velocity.unit))
                ActivityEditorPresenter.InputFieldType.DISTANCE -> presenter.onDistanceEntered(Distance(first.toFloatOrNull() ?: 0f, activity.distance.unit))
                ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE, ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE -> presenter.onNoteEntered(first)
            }
        }
    }

    override fun finishWithResult(editableData: ActivityEditableData) {
        val data = Intent().putExtra(EXTRA_EDITABLE_DATA, editableData)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val EXTRA_INPUT_FIELD_TYPE = "extra_input_field_type"
        const val EXTRA_SELECTED_SET_INDEX = "extra_selected_set_index"
        const val EXTRA_EDITABLE_DATA = "extra_editable_data"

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
