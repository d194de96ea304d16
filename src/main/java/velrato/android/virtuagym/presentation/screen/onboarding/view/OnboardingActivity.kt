/*
 * Hosts the onboarding intake as a ViewPager2 with swiping turned off, whose pages are built from
 * the class list a subclass supplies, and acts as the View of OnboardingPresenter. The primary
 * button validates the current page and lets it approve its answer. The secondary button moves on
 * without validation, and back goes through the presenter. Pages call back through
 * BreadCrumbFragment.Listener. onFinishClicked either moves forward or, on the last page, replaces
 * the task with LoadingIntakeActivity. Start, pause and completion are logged to analytics, and
 * presenter.startTime is used to time the run.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.extensions.disableButton
import velrato.android.common.extensions.enableButton
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.getCurrentBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.loading.view.LoadingIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.presenter.OnboardingPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_onboarding.*
import javax.inject.Inject

@SuppressLint("Registered")
open class OnboardingActivity : BaseActivity(), OnboardingPresenter.View, BreadCrumbFragment.Listener {

    /**
     * Subclasses override this to inject into their own type. It runs in onCreate before the class
     * list is read.
     */
    open fun injectDependencies() {
        Injector.getActivityComponent(this).inject(this)
    }

    /**
     * The base returns an empty list, so onCreate opens home and finishes straight away.
     */
    open val breadCrumbFragmentClasses: List<Class<out BreadCrumbFragment>>
        get() = emptyList()

    @Inject
    lateinit var presenter: OnboardingPresenter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * A copy of the subclass list, taken once in onCreate. The adapter, progress, getStepCount and
     * isLastPage all read this copy, so later changes in the subclass conditions do not affect the
     * running pager.
     */
    private val fragmentClasses: MutableList<Class<out BreadCrumbFragment>> = mutableListOf()
    private lateinit var adapter: PagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)
        injectDependencies()

        // Must come after injectDependencies because the subclass getter reads injected fields.
        for (item in breadCrumbFragmentClasses) fragmentClasses.add(item)

        adapter = PagerAdapter()
        view_pager.adapter = adapter
        // Pages change only through goToNextPage and goToPreviousPage, never by swiping.
        view_pager.isUserInputEnabled = false
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Progress takes the zero-based page position directly.
                progress.progress = position
            }
        })

        progress.amountOfSteps = fragmentClasses.size

        primary_button.setOnDebouncedClick {
            // Assumes a page is attached; a null fragment would throw here.
            val fragment = presenter.view.getCurrentFragment()!!
            // Valid input keeps the button enabled and lets the page act on its answer. Invalid
            // input only disables the button.
            when (fragment.validateInput()) {
                true -> {
                    presenter.view.enablePrimaryButton()
                    fragment.onAnswerApproved()
                }
                else -> {
                    presenter.view.disablePrimaryButton()
                }
            }
        }
        secondary_button.setOnDebouncedClick {
            // Advances without calling validateInput.
            presenter.view.getCurrentFragment()?.goToNextPage()
        }
        back_button.setOnDebouncedClick {
            presenter.goBack()
        }
        empty_spacing.applyTopInsets()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        // The presenter needs this view before the calls below go through presenter.view.
        presenter.view = this
        // With no steps it goes home and finishes, yet the start event below is still logged. With
        // exactly one step the progress bar is hidden.
        if (getStepCount() == 0) {
            presenter.navigator.openHome()
            presenter.view.finish()
        } else {
            if (presenter.view.getStepCount() == 1) {
                presenter.view.hideProgressIndicator() // There is no next page
            }
        }
        presenter.startTime = Timestamp.now().getMillis()
        presenter.analytics.logEvent(
            AnalyticsEvent.ACTION_INTAKE_START,
            AnalyticsParameterBuilder().apply { add(AnalyticsParameterEvent.VIEW_MODE, presenter.view.getStepCount().toString()) }
        )
    }

    override fun onPause() {
        super.onPause()
        // Falls back to an empty screen name when no page is current.
        val screenName = presenter.view.getAnalyticsScreen()?.screenName ?: ""
        presenter.analytics.logEvent(
            AnalyticsEvent.ACTION_INTAKE_PAUSE,
            AnalyticsParameterBuilder().apply { add(AnalyticsParameterEvent.SCREEN_NAME, screenName) }
        )
    }

    /**
     * Back is routed to the presenter instead of the default finish.
     */
    override fun onBackPressed() {
        presenter.goBack()
    }

    override fun goToNextPage() {
        val newPosition = view_pager.currentItem + 1
        // An IndexOutOfBoundsException from stepping outside the pages is logged, not passed on.
        try {
            view_pager.setCurrentItem(newPosition, true)
        } catch (exception: IndexOutOfBoundsException) {
            Logger.log(exception)
        }
    }

    override fun goToPreviousPage() {
        val newPosition = view_pager.currentItem - 1
        try {
            view_pager.setCurrentItem(newPosition, true)
        } catch (exception: IndexOutOfBoundsException) {
            Logger.log(exception)
        }
    }

    override fun validateCurrentStep() {
        // Same check as the primary button, but it only toggles the button and never approves the
        // answer.
        val fragment = presenter.view.getCurrentFragment()!!
        if (fragment.validateInput()) {
            presenter.view.enablePrimaryButton()
        } else {
            presenter.view.disablePrimaryButton()
        }
    }

    override fun showBackButton() {
        back_button.setVisible()
    }

    override fun hideBackButton() {
        back_button.setGone()
    }

    override fun enablePrimaryButton() {
        primary_button.enableButton(accentColor.color)
    }

    override fun disablePrimaryButton() {
        primary_button.disableButton()
    }

    override fun showSkipDialog() {
        dialogFactory.createPromptDialog(R.string.skip_onboarding, getString(R.string.onboarding_not_finished), R.string.skip).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.analytics.logEvent(AnalyticsEvent.ACTION_INTAKE_EXIT)
                    // On confirm, only the current page's intake values are deleted before going
                    // home.
                    presenter.view.getCurrentFragment()?.deleteIntakeValues()
                    presenter.navigator.openHome()
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        }.show()
    }

    override fun getCurrentFragment(): BreadCrumbFragment? {
        return view_pager.getCurrentBreadCrumbFragment(supportFragmentManager) as BreadCrumbFragment?
    }

    override fun onFinishClicked() {
        // With 4 steps and position 3, 3 + 1 >= 4, so this is the last page.
        if (presenter.view.isLastPage()) {
            val navigator = presenter.navigator
            val intent = Intent(navigator.activity, LoadingIntakeActivity::class.java)
            // Clearing the task means back from the loading screen cannot return to the intake.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            navigator.activity.startActivity(intent)
            presenter.view.finish()
            // Measured from startTime, which onCreate sets, so recreating the activity restarts
            // the timer.
            val duration: Long = Timestamp.now().getMillis() - presenter.startTime
            presenter.analytics.logEvent(
                AnalyticsEvent.ACTION_INTAKE_COMPLETE,
                AnalyticsParameterBuilder().apply { add(AnalyticsParameterEvent.DURATION, duration.toString()) }
            )
        } else {
            presenter.view.goToNextPage()
            // The back button is shown after any forward move, since there is now a previous page.
            presenter.view.showBackButton()
        }
    }

    override fun getAnalyticsScreen(): AnalyticsScreen? {
        return getCurrentFragment()?.getAnalyticsScreen()
    }

    override fun getCurrentPosition(): Int {
        return view_pager.currentItem
    }

    override fun getStepCount(): Int {
        return fragmentClasses.size
    }

    override fun isLastPage(): Boolean {
        // Also true when the list is empty, because 1 >= 0.
        return view_pager.currentItem + 1 >= fragmentClasses.size
    }

    override fun hideProgressIndicator() {
        progress.setGone()
    }

    private inner class PagerAdapter : FragmentStateAdapter(this@OnboardingActivity) {
        override fun createFragment(position: Int): Fragment {
            // Instantiated by reflection, so every step class needs a public no-argument
            // constructor. The listener is set on each fragment the adapter creates.
            val fragment = fragmentClasses[position].newInstance()
            fragment.listener = this@OnboardingActivity
            return fragment
        }

        override fun getItemCount(): Int {
            return fragmentClasses.size
        }
    }
}
