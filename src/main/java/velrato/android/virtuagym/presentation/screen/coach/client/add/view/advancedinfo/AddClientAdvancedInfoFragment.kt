package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.dispatch.UiActionRunnable
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Step 1 of adding a client: the address and the bank account, both optional.
 */
class AddClientAdvancedInfoFragment : Fragment(), Step {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_add_client_advanced_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Typing in the bank form scrolls it fully into view above the keyboard.
        view.findViewById<View>(R.id.account_number)!!.setOnFocusChangeListener { field, hasFocus ->
            if (hasFocus) {
                field.post(UiActionRunnable(this))
            }
        }
    }

    /** Every field of this step may stay empty. */
    override fun verifyStep(): VerificationError? = null

    override fun onSelected() {
        view?.findViewById<View>(R.id.street_name)?.requestFocus()
    }

    override fun onError(error: VerificationError) {
        view?.findViewById<View>(R.id.street_name)?.requestFocus()
    }
}
