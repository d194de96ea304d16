package velrato.android.virtuagym.presentation.screen.coach.home.account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The coach home's own tab: the coach's avatar and name, and the account shortcuts (professional
 * profile, membership tier and FAQ, or feedback). The cards load themselves.
 */
class IxvoRioAccountFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_account, container, false)
}
