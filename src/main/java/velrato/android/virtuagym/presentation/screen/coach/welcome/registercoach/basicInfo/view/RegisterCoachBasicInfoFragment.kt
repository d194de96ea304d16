/*
 * Reads the coach's name, e-mail address and password from its fields each time they are asked
 * for. Gender is not read from a widget; it comes from the presenter's gender field. onViewCreated
 * injects the presenter, gives it this fragment as view, and attaches a RegisterCoachClickListener
 * to each of the two gender buttons and the next button. Credentials passed in before the view
 * exists are held and filled in there. The error methods put a message on the matching field,
 * mostly a minimum-length message chosen by count.
 */
package velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.bradadex.RegisterCoachClickListener
import velrato.android.common.data.Gender
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The coach's name, gender and login; "next" checks every field and moves on to the survey.
 */
class RegisterCoachBasicInfoFragment : Fragment(), RegisterCoachBasicInfoPresenter.View {

    @Inject
    lateinit var presenter: RegisterCoachBasicInfoPresenter

    /** Credentials given before the view exists, filled in once it does. */
    private var pendingCredentials: Pair<String, String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_register_coach_basic_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, so presenter cannot be used before the view is created.
        Injector.getFragmentComponent(this).inject(this)
        presenter.view = this
        // Each listener gets this fragment and its own index: 0 for male, 1 for female, 2 for
        // next.
        view.findViewById<View>(R.id.gender_male)!!.setOnClickListener(RegisterCoachClickListener(this, 0))
        view.findViewById<View>(R.id.gender_female)!!.setOnClickListener(RegisterCoachClickListener(this, 1))
        view.findViewById<View>(R.id.next)!!.setOnClickListener(RegisterCoachClickListener(this, 2))
        // Held credentials are filled in once the fields exist, then dropped so that a later
        // recreated view starts empty.
        pendingCredentials?.let { (email, password) -> setCredentials(email, password) }
        pendingCredentials = null
    }

    /** Takes the view as the click listener looks it up, which may find none. */
    fun selectGenderView(view: View?) {
        // A null view changes nothing.
        view?.isSelected = true
        view?.alpha = 1f
    }

    fun deselectGenderView(view: View?) {
        view?.isSelected = false
        // Unselected gender buttons are drawn at 30% opacity and a selected one at full opacity.
        view?.alpha = UNSELECTED_ALPHA
    }

    private fun field(id: Int): EditText = requireView().findViewById(id)!!

    override fun getFirstName(): String = field(R.id.first_name).text.toString()

    override val lastName: String
        get() = field(R.id.last_name).text.toString()

    override val email: String
        get() = field(R.id.email).text.toString()

    override val password: String
        get() = field(R.id.password).text.toString()

    /**
     * The presenter's value starts as MALE until something changes it.
     */
    override val gender: Gender
        get() = presenter.gender

    override fun showFirstNameError(minLength: Int) {
        // minLength serves both to choose the plural form and as the number in the text; for
        // example, 2 picks the form for two and inserts "2".
        field(R.id.first_name).error = resources.getQuantityString(R.plurals.register_coach_min_characters, minLength, minLength)
    }

    override fun showLastNameError(minLength: Int) {
        field(R.id.last_name).error = resources.getQuantityString(R.plurals.register_coach_min_characters, minLength, minLength)
    }

    override fun showEmailError(minLength: Int) {
        field(R.id.email).error = getString(R.string.register_coach_email_required)
    }

    override fun showPasswordError() {
        // The number shown is the fixed PASSWORD_MIN_LENGTH, 7.
        field(R.id.password).error = resources.getQuantityString(R.plurals.register_coach_min_characters, PASSWORD_MIN_LENGTH, PASSWORD_MIN_LENGTH)
    }

    override fun setCredentials(email: String, password: String) {
        // view is null before onCreateView returns and after the view is destroyed. In that case
        // the pair is stored, and a second call before the view exists replaces the first.
        if (view == null) {
            pendingCredentials = email to password
        } else {
            field(R.id.email).setText(email)
            field(R.id.password).setText(password)
        }
    }

    companion object {
        private const val UNSELECTED_ALPHA = 0.3f
        private const val PASSWORD_MIN_LENGTH = 7
    }
}
