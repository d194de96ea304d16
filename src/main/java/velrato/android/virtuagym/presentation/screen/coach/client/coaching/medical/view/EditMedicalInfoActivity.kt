/*
 * Shows and edits a client's medical record: injuries and chronic diseases in two multi-select
 * spinners, free-text notes for each, and an emergency contact name and phone. The activity acts
 * as the view for MedicalInfoPresenter. The presenter pushes values in through the view callbacks.
 * User edits flow back as writes to presenter fields from spinner listeners and text watchers.
 * Saving is left to the presenter's sendData from the toolbar menu.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_medical_info.*

class EditMedicalInfoActivity : BaseActivity(), MedicalInfoPresenter.MedicalInfoView {

    companion object

    @Inject lateinit var presenter: MedicalInfoPresenter

    // Labels for the injury spinner, built in Injury.values() order, so spinner index i always
    // means Injury.values()[i].
    private val injuryNames = ArrayList<String>()
    // Labels pushed in by the presenter through addInjury; they accumulate until clearInjuries
    // empties them.
    private val selectedInjuries = ArrayList<String>()

    // Labels for the disease spinner, in ChronicDisease.values() order, matching spinner indices.
    private val diseaseNames = ArrayList<String>()
    private val selectedDiseases = ArrayList<String>()


    // Appends the label and reapplies the whole accumulated list, so after two calls with "A" and
    // "B" the spinner shows both selected.
    override fun addDisease(information: String) {
        selectedDiseases.add(information)
        chronic_disease_spinner.setSelection(selectedDiseases)
    }

    // Empties the spinner's selection without touching selectedDiseases.
    fun resetDiseaseSpinner() {
        chronic_disease_spinner.setSelection(ArrayList())
    }

    // The refresh flag is not used here; setText also fires the disease TextWatcher, which copies
    // the text back into presenter.diseaseExtraText.
    override fun setDiseaseExtraInfo(description: String?, refresh: Boolean) {
        edit_disease_description.setText(description)
    }

    // Clears only the backing list; the spinner keeps its current selection until it is reset or
    // set again.
    override fun clearDiseases() {
        selectedDiseases.clear()
    }

    // Same accumulation as addDisease, for the injury spinner.
    override fun addInjury(string: String) {
        selectedInjuries.add(string)
        injuries_spinner.setSelection(selectedInjuries)
    }

    override fun clearInjuries() {
        selectedInjuries.clear()
    }

    fun resetInjurySpinner() {
        injuries_spinner.setSelection(ArrayList())
    }

    // Setting text fires the injury TextWatcher, so presenter.injuryExtraText receives the same
    // value.
    override fun setInjuryExtraInfo(description: String?, refresh: Boolean) {
        edit_injuries_description.setText(description)
    }

    override fun setEmergencyContact(emergencyContact: String) {
        edit_emergency_contact.setText(emergencyContact)
    }

    override fun setEmergencyContactPhone(emergencyContactPhone: String) {
        edit_emergency_phone.setText(emergencyContactPhone)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_medical_info)

        // Injection must run before any use of presenter, which is a lateinit field and would
        // throw if read first.
        Injector.getActivityComponent(this).inject(this)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.setTitle(R.string.card_medical_title)
        scroll_view.attachScrollListener(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)

        // Labels are resolved from each enum constant's string resource, keeping enum order so
        // indices line up.
        for (injuryType in Injury.values()) {
            injuryNames.add(resources.getString(injuryType.nameResId))
        }
        injuries_spinner.setItems(injuryNames)
        injuries_spinner.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onSelectionCleared() {
                // Nothing selected: show the spinner's empty state again
                val injuries = presenter.injuries
                // A null list leaves the spinner as it is; only a non-null empty list resets it.
                if (injuries != null && injuries.isEmpty()) {
                    resetInjurySpinner()
                }
            }

            override fun onIndicesSelected(indices: List<Int>) {
                // Replaces the presenter's list on each callback instead of appending. For indices
                // [0, 2] it holds the first and third Injury constants.
                presenter.injuries = ArrayList<Injury?>()
                for ((index, injury) in Injury.values().withIndex()) {
                    if (indices.contains(index)) {
                        presenter.injuries?.add(injury)
                    }
                }
            }

            // Selection is mapped by index only, so the label list is not needed.
            override fun onNamesSelected(strings: List<String>) {}
        })
        injuries_spinner.emptyText = resources.getString(R.string.no_injuries)

        for (chronicDisease in ChronicDisease.values()) {
            diseaseNames.add(resources.getString(chronicDisease.nameResId))
        }
        chronic_disease_spinner.setItems(diseaseNames)
        chronic_disease_spinner.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onSelectionCleared() {
                // Nothing selected: show the spinner's empty state again
                val diseases = presenter.chronicDiseases
                if (diseases != null && diseases.isEmpty()) {
                    resetDiseaseSpinner()
                }
            }

            override fun onIndicesSelected(indices: List<Int>) {
                // Same index-to-enum mapping as the injury listener. For indices [1] it holds
                // ChronicDisease.values()[1].
                presenter.chronicDiseases = ArrayList<ChronicDisease?>()
                for ((index, chronicDisease) in ChronicDisease.values().withIndex()) {
                    if (indices.contains(index)) {
                        presenter.chronicDiseases?.add(chronicDisease)
                    }
                }
            }

            override fun onNamesSelected(strings: List<String>) {}
        })
        chronic_disease_spinner.emptyText = resources.getString(R.string.no_chronic_diseases)

        // Each watcher below copies the field's final text into the presenter after every change,
        // including text set in code.
        edit_injuries_description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                presenter.injuryExtraText = s.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        edit_disease_description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                presenter.diseaseExtraText = editable.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        edit_emergency_contact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                presenter.emergencyContactText = editable.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        edit_emergency_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                presenter.emergencyPhoneText = editable.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The view is assigned before initialize, and all listeners are already attached.
        // Callbacks made during initialize therefore reach this activity, and their text is echoed
        // back to the presenter.
        presenter.view = this
        presenter.initialize()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    // Save consumes the event and returns true. Home calls onBackPressed and then still falls
    // through to the superclass handler.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            presenter.sendData()
            return true
        } else if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    // Both menu invalidations run on each resume, then the screen view is reported through the
    // presenter's analytics interactor.
    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
        supportInvalidateOptionsMenu()
        presenter.firebaseAnalyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_MEDICAL_INFO)
    }

    // These presenter callbacks change nothing on screen.
    override fun onDataLoaded() {
    }

    override fun onSaveError() {
    }

    override fun onSaveSuccess() {
    }

    // Lets the presenter reach this activity as a plain Activity.
    override val activity: Activity
        get() = this

    // Only blanks the field; the phone TextWatcher then sets presenter.emergencyPhoneText to an
    // empty string.
    override fun showEmptyEmergencyPhone() {
        edit_emergency_phone.setText("")
    }

    override fun clearEmergencyContact() {
        edit_emergency_contact.setText("")
    }

    // Blanks both emergency fields, and each blanking is echoed to the presenter through the text
    // watchers.
    override fun hideEmergencyInfo() {
        clearEmergencyContact()
        showEmptyEmergencyPhone()
    }

    // Empties both label lists but leaves the spinners' displayed selections untouched.
    override fun resetState() {
        clearInjuries()
        clearDiseases()
    }

    // While loading, both spinners are emptied, but the selectedInjuries and selectedDiseases
    // lists are left as they are.
    override fun showLoading() {
        resetInjurySpinner()
        resetDiseaseSpinner()
    }
}
