package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.goal.GoalIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingActivity

/** The intake of a new Pro member: the goal and level the Pro plans are picked by. */
class ProIntakeActivity : OnboardingActivity() {

    override fun injectDependencies() = Injector.getActivityComponent(this).inject(this)

    override val breadCrumbFragmentClasses: List<Class<out BreadCrumbFragment>>
        get() = listOf(GoalIntakeFragment::class.java, LevelIntakeFragment::class.java)
}
