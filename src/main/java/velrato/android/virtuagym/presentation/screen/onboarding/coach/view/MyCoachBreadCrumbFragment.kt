package velrato.android.virtuagym.presentation.screen.onboarding.coach.view

import android.os.Bundle
import android.view.View
import app.animation2.UiUpdateRunnable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.presentation.widget.ralreria.MyCoachSelectorView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Lets the user pick the coach that shows the exercises; the selector stores the pick as the
 * "avatar_type" user setting, and the step passes once one is stored.
 */
class MyCoachBreadCrumbFragment : BreadCrumbFragment() {

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_MY_COACH

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.intake_my_coach_title)

        val contentView = View.inflate(context, R.layout.fragment_intake_my_coach, null)
        setContentView(contentView)
        contentView.findViewById<MyCoachSelectorView>(R.id.coach_selector).setListener(object : MyCoachSelectorView.Listener {
            override fun onCoachSelected() {
                listener?.validateCurrentStep()
            }
        })
        // Once laid out, the selector is moved down to the middle of the space above the crumb.
        view.post(UiUpdateRunnable(this, view))
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MyCoachSelectorView>(R.id.coach_selector).refresh()
        listener?.validateCurrentStep()
    }

    override fun validateInput(): Boolean = VelratoAppBase.prefs.getInt(KEY_AVATAR_TYPE, -1) > -1

    companion object {
        const val KEY_AVATAR_TYPE = "usersettings.avatar_type"
    }
}
