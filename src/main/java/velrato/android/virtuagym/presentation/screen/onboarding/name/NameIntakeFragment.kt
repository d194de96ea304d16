/*
 * Onboarding step that collects the user's first name. Input is limited to 20 characters with
 * emoji filtered out. On resume the field is filled from the stored name, focused and fully
 * selected, with the keyboard shown. Every edit asks the host listener to revalidate through
 * validateInput, which accepts a trimmed length of 2 to 20. Next or done on the keyboard saves the
 * trimmed name and reports the step finished.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.name

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.View.inflate
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.setOnDoneListener
import velrato.android.common.extensions.setOnNextListener
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class NameIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_NAME

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here, before onResume, which uses the injected fields.
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_name_title)

        val contentView = inflate(context, R.layout.fragment_intake_name, null)
        setContentView(contentView)

        // The 20-character length filter matches the upper bound in validateInput, so in practice
        // only the 2-character minimum can fail.
        requireView().findViewById<AppCompatEditText>(R.id.name).filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(20)
        )
    }

    override fun onResume() {
        super.onResume()

        // Show name field value (if available)
        if (userDetails.firstName != "-") {
            requireView().findViewById<AppCompatEditText>(R.id.name).setText(userDetails.firstName)
        }

        requireView().findViewById<AppCompatEditText>(R.id.name)?.let { nameField ->
            nameField.requestFocus()
            // Selecting everything lets the first keystroke replace a prefilled name.
            nameField.selectAll()
            softKeyboardController.showKeyboard(nameField)
        }

        // The IME next and done actions both route to the same save path.
        requireView().findViewById<TextView>(R.id.name).setOnNextListener { onNextClicked() }
        requireView().findViewById<TextView>(R.id.name).setOnDoneListener { onNextClicked() }

        requireView().findViewById<TextView>(R.id.name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(theNewText: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(text: Editable?) {
                // Revalidation after each edit lets the host update its step state as the user
                // types.
                listener?.validateCurrentStep()
            }
        })

        // Validates once right away so a prefilled name counts before any typing.
        listener?.validateCurrentStep()

        firebaseAnalyticsInteractor.trackScreenView(AnalyticsScreen.INTAKE_NAME)
    }

    override fun onNextClicked() {
        softKeyboardController.hideKeyboard(requireView().findViewById<AppCompatEditText>(R.id.name).windowToken)
        // Only the first name changes; the stored last name is passed back unchanged.
        userDetails.setName(getName(), userDetails.lastName)
        listener?.onFinishClicked()
    }

    override fun onCleanup() {

    }

    override fun validateInput(): Boolean {
        // Example: "  A " trims to "A" (length 1) and fails; "Al" passes; trimming can only
        // shorten, so the filter's 20 cap holds.
        return getName().length in 2..20
    }

    fun getName(): String {
        return requireView().findViewById<AppCompatEditText>(R.id.name).text.toString().trim()
    }
}
