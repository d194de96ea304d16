/*
 * Collects a new client's basic details as step 0 of the add-client stepper and works with an
 * injected AddClientBasicInfoPresenter, which gets this fragment as its view once the view exists.
 * The presenter supplies the language names and the gender. The fragment shows the gender on two
 * buttons and keeps the picked birth date itself, so the date survives a rebuilt view. Moving on
 * runs verifyStep, then either asks AddClientActivity for step 1 or marks the first field that
 * fails.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo

import android.app.Dialog
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import coach.client.basicinfo.ClientBasicInfoClickListener
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError
import velrato.android.common.data.Gender
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo.AddClientBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Step 0 of adding a client: name, e-mail, mobile number, birth date, language and gender.
 */
class ClientBasicInfoFragment : Fragment(), ClientBasicInfoView, Step {

    @Inject
    internal lateinit var presenter: AddClientBasicInfoPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Kept outside the views so that a date picked while the view is gone is shown again when
     * onViewCreated runs; it stays null until a date is picked.
     */
    private var birthDate: Date? = null

    /**
     * Spinner positions index into this list, so getSelectedLocale reads the chosen name from it;
     * onViewCreated must set it before that call.
     */
    private lateinit var languageNames: List<String>

    fun getPresenter(): AddClientBasicInfoPresenter = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_client_basic_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before the presenter is used, because the lateinit fields are
        // unset until then.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this

        languageNames = presenter.getLanguageNames()
        val languageSpinner = view.findViewById<Spinner>(R.id.language)!!
        languageSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, languageNames)
        // indexOf gives -1 when the current language's name is not in the list, and coerceAtLeast
        // turns that into 0, so the first entry is selected rather than an invalid position.
        languageSpinner.setSelection(languageNames.indexOf(Language.getLocale().displayLanguage).coerceAtLeast(0))

        view.findViewById<View>(R.id.gender_male)!!.setOnClickListener(ClientBasicInfoClickListener(this, 0))
        view.findViewById<View>(R.id.gender_female)!!.setOnClickListener(ClientBasicInfoClickListener(this, 1))
        view.findViewById<View>(R.id.next)!!.setOnClickListener(ClientBasicInfoClickListener(this, 2))
        view.findViewById<View>(R.id.birthday)!!.setOnClickListener { presenter.showDatePicker() }

        // A duration of 0 applies the selection without animation; any gender other than FEMALE,
        // null included, shows male as selected.
        if (presenter.gender == Gender.FEMALE) showFemaleSelected(0) else showMaleSelected(0)
        birthDate?.let { setBirthday(it) }
    }

    fun showMaleSelected(duration: Int) = showGenderSelected(R.id.gender_male, R.id.gender_female, duration)

    fun showFemaleSelected(duration: Int) = showGenderSelected(R.id.gender_female, R.id.gender_male, duration)

    private fun showGenderSelected(selectedId: Int, otherId: Int, duration: Int) {
        presenter.isMale = presenter.gender == Gender.MALE
        // Without a view there is nothing to highlight, but the presenter flag above has already
        // been updated.
        val root = view ?: return
        root.findViewById<View>(selectedId)!!.apply {
            isSelected = true
            animate().alpha(1f).setDuration(duration.toLong()).start()
        }
        root.findViewById<View>(otherId)!!.apply {
            isSelected = false
            animate().alpha(UNSELECTED_ALPHA).setDuration(duration.toLong()).start()
        }
    }

    private fun field(id: Int): EditText = requireView().findViewById(id)!!

    override fun getFirstName(): String = field(R.id.first_name).text.toString()

    override fun getLastName(): String = field(R.id.last_name).text.toString()

    override fun getEmail(): String = field(R.id.email).text.toString()

    override fun getPhoneNumber(): String = field(R.id.phone_mobile).text.toString()

    override fun getBirthDate(): Date? = birthDate

    override fun getSelectedLocale(): Locale {
        // A position outside the list, such as -1 when nothing is selected, gives null. No
        // supported locale matches null, so the app's current locale is returned.
        val name = languageNames.getOrNull(requireView().findViewById<Spinner>(R.id.language)!!.selectedItemPosition)
        return Language.getSupportedLocales().firstOrNull { it.displayLanguage == name } ?: Language.getLocale()
    }

    override fun getGender(): Gender? = presenter.gender

    override fun setFirstName(firstName: String) = field(R.id.first_name).setText(firstName)

    override fun setLastName(lastName: String) = field(R.id.last_name).setText(lastName)

    override fun setEmail(email: String) = field(R.id.email).setText(email)

    override fun setPhoneMobile(phoneMobile: String) = field(R.id.phone_mobile).setText(phoneMobile)

    override fun setBirthday(birthday: Date) {
        birthDate = birthday
        // The field is updated only while the view exists, but the date is kept either way. It is
        // formatted in the device locale's long date style.
        view?.findViewById<TextView>(R.id.birthday)?.text = DateFormat.getDateInstance(DateFormat.LONG).format(birthday)
    }

    override fun showDatePickerDialog(calendar: Calendar, now: Timestamp) {
        val dialog = dialogFactory.createDatePickerDialog()
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                val datePickerDialog = dialog as DatePickerDialog
                // setBirthday both stores the picked day and shows it in the birthday field.
                setBirthday(datePickerDialog.getCalendar().time)
                datePickerDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.setDate(calendar)
        dialog.timestamp = now
        dialog.show()
    }

    override fun goToNextStep() {
        // Runs the same checks the stepper would; on failure the error goes to onError, which
        // focuses the field at fault.
        val error = verifyStep()
        if (error == null) {
            (activity as AddClientActivity).goToStep(1)
        } else {
            onError(error)
        }
    }

    /** A client needs a first and a last name; an e-mail address, when given, must be valid. */
    override fun verifyStep(): VerificationError? = when {
        getFirstName().isBlank() -> VerificationError(getString(R.string.add_client_first_name_required))
        getLastName().isBlank() -> VerificationError(getString(R.string.add_client_last_name_required))
        getEmail().isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(getEmail().trim()).matches() ->
            VerificationError(getString(R.string.add_client_email_invalid))
        else -> null
    }

    override fun onSelected() {
        // Only the first-name error is cleared when the step is shown.
        view?.findViewById<EditText>(R.id.first_name)?.error = null
    }

    override fun onError(error: VerificationError) {
        // VerificationError carries only the message, so the field is worked out again from the
        // current text, in the same order as verifyStep. When both names are filled, the error
        // belongs to the e-mail field.
        val fieldId = when {
            getFirstName().isBlank() -> R.id.first_name
            getLastName().isBlank() -> R.id.last_name
            else -> R.id.email
        }
        field(fieldId).apply {
            this.error = error.errorMessage
            requestFocus()
        }
    }

    companion object {
        /**
         * Alpha of the unselected gender button; the selected button fades back to 1.
         */
        private const val UNSELECTED_ALPHA = 0.4f
    }
}
