/*
 * An intake step that asks the gender with one radio button per Gender value. Each button keeps
 * its Gender as its tag, so the checked button's tag is the answer. validateInput passes once one
 * is checked, and onNextClicked stores it in the profile.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.gender.view

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** Asks the gender, preselecting the stored one, and stores the pick in the profile. */
class GenderIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    private lateinit var options: RadioGroup

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_GENDER

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_gender_title)

        val contentView = View.inflate(context, R.layout.fragment_intake_options, null)
        setContentView(contentView)
        options = contentView.findViewById(R.id.intake_options)
        Gender.values().forEach { gender ->
            options.addView(RadioButton(context).apply {
                // A fresh id per button lets the group track which one is checked.
                id = View.generateViewId()
                tag = gender
                setText(gender.nameResId)
                // Checked before the listener below is attached, so the preselection does not
                // trigger validation.
                isChecked = gender == userDetails.gender
            })
        }
        options.setOnCheckedChangeListener { _, _ -> listener?.validateCurrentStep() }
    }

    override fun validateInput(): Boolean = selectedGender() != null

    override fun onNextClicked() {
        selectedGender()?.let { userDetails.setUserGender(it) }
        goToNextPage()
    }

    private fun selectedGender(): Gender? =
        options.findViewById<RadioButton>(options.checkedRadioButtonId)?.tag as Gender?
}
