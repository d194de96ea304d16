package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * One explainer page of the coach onboarding: a title and a subtitle. Both are kept in the
 * arguments, so a page the pager restores keeps its text.
 */
class WelcomeTextFragment : Fragment() {

    var title: String
        get() = arguments?.getString(ARG_TITLE) ?: ""
        set(value) = args().putString(ARG_TITLE, value)

    var subtitle: String
        get() = arguments?.getString(ARG_SUBTITLE) ?: ""
        set(value) = args().putString(ARG_SUBTITLE, value)

    private fun args(): Bundle = arguments ?: Bundle().also { arguments = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_welcome_text, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.welcome_title)!!.text = title
        view.findViewById<TextView>(R.id.welcome_subtitle)!!.text = subtitle
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
    }
}
