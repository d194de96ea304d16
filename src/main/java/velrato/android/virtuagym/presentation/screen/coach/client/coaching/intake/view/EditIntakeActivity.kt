/*
 * Lets the user edit intake data: a main goal picked from a spinner, a free-text goal description
 * and, once the presenter shows that section, a mandatory-questionnaire checkbox. The shared
 * IntakePresenter holds the loaded records and the pending edits. The text watcher and the
 * checkbox listener write edits into it, and the presenter fills the form back through the
 * IntakeView callbacks. Data reloads on every resume, and subscriptions are cleared on pause.
 * Saving turns the edits into update, delete and insert Singles, zips them, and closes the screen
 * once they succeed.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.material.textfield.TextInputEditText

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

import rx.Single

class EditIntakeActivity : BaseActivity(), IntakePresenter.IntakeView {

    companion object

    @Inject lateinit var presenter: IntakePresenter

    override fun showQuestionnaireSection() {
        findViewById<BrandAwareCheckBox>(R.id.mandatory_intake_checkbox).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mandatory_intake_questionnaire_text).visibility = View.VISIBLE

        // The listener is attached only here. Before this call, checkbox changes never reach
        // presenter.isMandatoryQuestionnaire, and if that value stays null, save skips the flag
        // entirely.
        findViewById<BrandAwareCheckBox>(R.id.mandatory_intake_checkbox).setOnCheckedChangeListener { compoundButton, value ->
            presenter.isMandatoryQuestionnaire = value
        }
    }

    override fun getSelectedGoalPosition(): Int {
        // Position 0 is the no-goal entry that setGoalOptions prepends, so a real goal sits at its
        // list index plus one.
        return findViewById<Spinner>(R.id.main_goal_spinner).selectedItemPosition
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_intake_info)
        // Injection has to come before every presenter access below, because the lateinit
        // presenter throws if it is read first.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        displayCancel(findViewById(R.id.toolbar))
        findViewById<BrandAwareToolbar>(R.id.toolbar).setTitle(R.string.intake)
        findViewById<NestedScrollView>(R.id.scroll_view).attachScrollListener(findViewById(R.id.toolbar))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById(R.id.root_view))

        // Every change reaches presenter.mainGoalDescription, including text put in by
        // setMainGoalDescription, and save reads the description from there.
        findViewById<TextInputEditText>(R.id.edit_main_goal_description).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                presenter.mainGoalDescription = editable.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })

        // The view is registered before onResume runs loadIntakeData, so the presenter's callbacks
        // can fill this form.
        presenter.view = this
        presenter.shouldTrackScreen = true
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        findViewById<BrandAwareToolbar>(R.id.toolbar).inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            val singles = arrayListOf<Single<Int>>()

            // A null value writes nothing. Otherwise the checked state is compared with the stored
            // record's value.
            val isMandatoryQuestionnaireChanged = presenter.isMandatoryQuestionnaire
            val mandatoryQuestionnaireSingle =
                isMandatoryQuestionnaireChanged?.let {
                    // The mandatory intake flag is stored as "1" or "0"
                    val isMandatoryString = if (it) "1" else "0"
                    // A Single is produced only on a real change. For example, a checked box
                    // against a stored "0" becomes "1" and gives one update. When there is no
                    // stored record, a new MANDATORY_INTAKE record for the model's user is built
                    // and passed to update.
                    val isMandatoryValueChanged = presenter.mandatoryIntake?.value != isMandatoryString
                    if (isMandatoryValueChanged) {
                        presenter.mandatoryIntake?.let { mandatoryIntake ->
                            mandatoryIntake.value = isMandatoryString
                            presenter.model.dataMapper.update(mandatoryIntake)
                        } ?: run {
                            val newMedicalInfo = presenter.medicalInfoFactory.createMedicalInfo(MedicalInfoType.MANDATORY_INTAKE, isMandatoryString, presenter.model.userId)
                            presenter.model.dataMapper.update(newMedicalInfo)
                        }
                    } else null
                }
            mandatoryQuestionnaireSingle?.let { singles.add(it) }

            val medicalInfoSingles = arrayListOf<Single<Int>>()
            // The current main goal record is deleted on every save, even when the same goal is
            // picked again. A new record is added only below.
            presenter.mainGoal?.let { medicalInfoSingles.add(presenter.model.dataMapper.delete(it.medicalInfo)) }
            val selectedPosition = presenter.view.getSelectedGoalPosition()
            // Example: spinner position 3 maps to presenter.goals[2], and that goal's id is stored
            // as a string. Position 0 (no goal) leaves only the delete, which clears the goal.
            if (selectedPosition > 0) {
                presenter.goals[selectedPosition - 1]?.let {
                    val medicalInfo = presenter.medicalInfoFactory.createMedicalInfo(MedicalInfoType.MAIN_GOAL, it.id.toString(), presenter.model.userId)
                    medicalInfoSingles.add(presenter.model.dataMapper.insert(listOf(medicalInfo)))
                }
            }
            singles.addAll(medicalInfoSingles)

            // A non-null description either overwrites the loaded extra-info record or becomes a
            // new MAIN_GOAL_EXTRA_INFO record, and both go through update. An empty string is
            // still written.
            val extraMedicalInfoSingle = presenter.mainGoalDescription?.let { description ->
                presenter.extraInfo?.let {
                    it.value = description
                    return@let it
                } ?: presenter.medicalInfoFactory.createMedicalInfo(MedicalInfoType.MAIN_GOAL_EXTRA_INFO, description, presenter.model.userId)
            }?.let { extraMedicalInfo ->
                presenter.model.dataMapper.update(extraMedicalInfo)
            }
            extraMedicalInfoSingle?.let { singles.add(it) }

            // finish() runs only in the success callback. On an error, OnErrorLogException logs it
            // and the screen stays open with the edits.
            Single.create(ZipSinglesAction(singles)).subscribe({
                finish()
            }, OnErrorLogException())

            return true
        }
        // Home does not return early, so after onBackPressed the item is still passed to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setMandatoryQuestionnaire(isSet: Boolean) {
        // If showQuestionnaireSection already attached its listener, setting isChecked fires it
        // and copies the value into the presenter. jumpDrawablesToCurrentState skips the check
        // animation for loaded state.
        findViewById<BrandAwareCheckBox>(R.id.mandatory_intake_checkbox).isChecked = isSet
        findViewById<BrandAwareCheckBox>(R.id.mandatory_intake_checkbox).jumpDrawablesToCurrentState()
    }

    override public fun onPause() {
        super.onPause()
        // Pending presenter work is dropped so its results do not reach a paused screen. onResume
        // starts a fresh load.
        presenter.subscriptions.clear()
    }

    override public fun onResume() {
        super.onResume()
        presenter.loadIntakeData()
    }

    override fun setGoalOptions(goalOptions: List<Goal>) {
        // With goals A and B, the spinner lists no-goal, A, B. The save code relies on this offset
        // of one.
        val items: MutableList<String> = goalOptions.map { it.name }.toMutableList()
        items.add(0, getString(R.string.plan_goal_0_no_goal))
        var dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.main_goal_spinner).adapter = dataAdapter
    }

    override fun setSelectedMainGoal(newPos: Int) {
        findViewById<Spinner>(R.id.main_goal_spinner).setSelection(newPos)
    }

    override fun setMainGoalDescription(description: String?) {
        val descriptionInput = findViewById<TextInputEditText>(R.id.edit_main_goal_description)
        descriptionInput.setText(description)
    }

    /**
     * The spinner covers both the goal and no-goal states on this screen, so these two callbacks
     * do nothing here.
     */
    override fun showMainGoalEditor() {

    }

    override fun setMainGoalText(text: String) {

    }
}
