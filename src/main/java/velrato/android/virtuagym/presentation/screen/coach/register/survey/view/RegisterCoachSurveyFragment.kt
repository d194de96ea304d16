/*
 * Builds the business and survey form in onViewCreated: a spinner of client-amount ranges, one
 * checkbox per goal, and a click listener on the create-account button. Injection and the
 * presenter's view are set in that same method, so neither is ready earlier. Each View property
 * reads its widget at the moment it is accessed, so it reflects the current input. Every property
 * calls requireView, which throws before the view exists or after it is destroyed.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.survey.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.fragment.app.Fragment
import app.click2.DispatchingClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The coach's business and the survey about it; its button creates the account.
 */
class RegisterCoachSurveyFragment : Fragment(), RegisterCoachSurveyPresenter.View {

    @Inject
    lateinit var presenter: RegisterCoachSurveyPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_register_coach_survey, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection waits until the view exists, so presenter is unset until this line runs.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        // The spinner's choices come from a string array, and clientAmount returns the chosen
        // entry's text.
        view.findViewById<Spinner>(R.id.client_amount)!!.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.register_coach_client_amounts)
        )
        val goalsHolder = view.findViewById<LinearLayout>(R.id.goals)!!
        // The goal checkboxes are created in code, in array order. The goals getter depends on
        // every child of this holder being a CheckBox.
        for (goal in resources.getStringArray(R.array.register_coach_goals)) {
            goalsHolder.addView(CheckBox(requireContext()).apply { text = goal })
        }
        view.findViewById<View>(R.id.create_account)!!.setOnClickListener(DispatchingClickListener(this))
    }

    /**
     * The !! fails if the layout has no view with this id.
     */
    private fun text(id: Int): String = requireView().findViewById<EditText>(id)!!.text.toString()

    override val businessName: String
        get() = text(R.id.business_name)

    override val businessPhone: String
        get() = text(R.id.business_phone)

    /**
     * With nothing selected, this is an empty string rather than null.
     */
    override val clientAmount: String
        get() = requireView().findViewById<Spinner>(R.id.client_amount)!!.selectedItem?.toString() ?: ""

    override val hasPhysicalLocation: Boolean
        get() = requireView().findViewById<CheckBox>(R.id.physical_location)!!.isChecked

    override val goals: List<String>
        get() {
            val goalsHolder = requireView().findViewById<LinearLayout>(R.id.goals)!!
            // Each child is checked in order, keeping the text of the ticked ones. For example,
            // with goals A, B, C and only B and C ticked, this gives ["B", "C"]; with none ticked,
            // an empty list.
            return (0 until goalsHolder.childCount)
                .map { goalsHolder.getChildAt(it) as CheckBox }
                .filter { it.isChecked }
                .map { it.text.toString() }
        }
}
