/*
 * Builds the ordered list of onboarding steps from login state, an intent extra, stored
 * preferences, club features and Google Fit availability, and hands it to the pager in
 * OnboardingActivity. The three injected fields must be set before breadCrumbFragmentClasses is
 * read. The base onCreate calls injectDependencies first and reads the list right after. Activity
 * results are also passed on to every attached fragment.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.content.Context
import android.content.Intent
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.goal.GoalIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view.GoogleFitIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import javax.inject.Inject

class FitnessOnboardingActivity : OnboardingActivity() {
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var googleFit: GoogleFit

    override fun injectDependencies() = Injector.getActivityComponent(this).inject(this)

    override val breadCrumbFragmentClasses: List<Class<out BreadCrumbFragment>>
        get() {
            // A user counts as newly registered only when not logged in and the launching intent
            // has the extra set to true. A missing extra counts as false.
            val newlyRegistered = !userDetails.isLoggedIn && intent.getBooleanExtra(EXTRA_IS_NEWLY_REGISTERED_USER, false)
            // Personal-info steps need a logged-in user. The preference defaults to true when it
            // was never stored.
            val showPersonalInfo = userDetails.isLoggedIn && VelratoAppBase.prefs.getBoolean("feature.enable_app_intake_personal_info", true)
            val showGender = showPersonalInfo && !clubFeatures.isHideAllGenderOptions
            return mutableListOf<Class<out BreadCrumbFragment>>().apply {
                // The order of the adds is the page order. For example, a logged-in user with a
                // first name, no Google Fit, default preferences and gender options shown gets
                // Gender, Height and Weight. Coach is added after them when the avatar check below
                // also passes. The name step appears when the first name is empty or exactly "-".
                if (newlyRegistered || userDetails.firstName.isEmpty() || userDetails.firstName == "-") this.add(NameIntakeFragment::class.java)
                if (!userDetails.isLoggedIn) this.add(GoalIntakeFragment::class.java)
                if (!userDetails.isLoggedIn) this.add(LevelIntakeFragment::class.java)
                if (googleFit.isAvailable()) this.add(GoogleFitIntakeFragment::class.java)
                if (newlyRegistered || showGender) this.add(GenderIntakeFragment::class.java)
                if (newlyRegistered) this.add(BirthdayIntakeFragment::class.java)
                if (newlyRegistered || showPersonalInfo) {
                    this.add(HeightIntakeFragment::class.java)
                    this.add(WeightIntakeFragment::class.java)
                }
                // A stored avatar type of -1 or lower, or no stored value (default -1), adds the
                // coach step, but only if the club enables the activity calendar.
                if (VelratoAppBase.prefs.getInt("usersettings.avatar_type", -1) <= -1 && clubFeatures.isActivityCalendarEnabled) {
                    this.add(MyCoachBreadCrumbFragment::class.java)
                }
            }
        }

    /**
     * Runs after the base handling and gives every result to each attached fragment, including
     * pager pages, so each one must filter by requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, intent)
        }
    }

    companion object {
        const val EXTRA_IS_NEWLY_REGISTERED_USER = "extra_is_newly_registered_user"

        /**
         * The returned intent carries no EXTRA_IS_NEWLY_REGISTERED_USER, so without it the user is
         * never treated as newly registered.
         */
        fun newInstance(context: Context): Intent = Intent(context, FitnessOnboardingActivity::class.java)
    }
}
