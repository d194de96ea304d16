/*
 * Supplies the two steps of the add-client stepper, creating a new fragment for each requested
 * position.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment

/**
 * Step 0 is the basic info, step 1 the address and bank account.
 */
class AddClientStepperAdapter(fragmentManager: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fragmentManager, context) {

    override fun getCount(): Int = 2

    /**
     * Any position other than 0 gives the advanced step, so getCount must stay at 2 to match.
     */
    override fun createStep(position: Int): Step =
            if (position == 0) ClientBasicInfoFragment() else AddClientAdvancedInfoFragment()
}
