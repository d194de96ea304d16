package velrato.android.virtuagym.presentation.screen.onboarding.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The intake pager: back walks through the steps and, on the first one, offers to skip the
 * whole intake. [startTime] is when the intake began, in milliseconds.
 */
class OnboardingPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analytics: FirebaseAnalyticsInteractor

    lateinit var view: View

    var startTime: Long = 0L

    /** The current step hears of the back press first; the first step has no earlier page. */
    fun goBack() {
        val position = view.getCurrentPosition()
        if (position <= 0) {
            view.showSkipDialog()
        } else {
            view.getCurrentFragment()?.onPreviousClicked()
            view.goToPreviousPage()
            if (position - 1 == 0) {
                view.hideBackButton()
            }
            view.enablePrimaryButton()
        }
    }

    interface View {
        fun goToNextPage()
        fun goToPreviousPage()
        fun showBackButton()
        fun hideBackButton()
        fun enablePrimaryButton()
        fun disablePrimaryButton()
        fun showSkipDialog()
        fun getCurrentFragment(): BreadCrumbFragment?
        fun getAnalyticsScreen(): AnalyticsScreen?
        fun getCurrentPosition(): Int
        fun getStepCount(): Int
        fun isLastPage(): Boolean
        fun hideProgressIndicator()
        fun finish()
    }
}
