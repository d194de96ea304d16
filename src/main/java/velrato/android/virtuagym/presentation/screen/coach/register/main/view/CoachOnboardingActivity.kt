/*
 * Runs a two-stage coach onboarding screen: a welcome explainer pager whose pages cross-fade
 * stacked phone images and slide indicator dots, followed by a registration card pager holding a
 * basic-info fragment and a survey fragment. onCreate builds both pagers, adds the phone images
 * and indicators, and then attaches the two presenters, which call back into this activity through
 * their View interfaces. The welcome page listener stores the scrolled page index in
 * presenter.stepsBack, and DepthPageTransformer reads it to pick which phone image and dot to
 * animate. Bus subscriptions are added in onResume and cleared in onPause, along with any delayed
 * animation still pending in the activity's own subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.common.presentation.widget.viewpager.DisableableViewPager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_coach_onboarding.*
import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the view for both CoachOnboardingPresenter and RegisterNewCoachPresenter, so every
 * interface method below is reached either from the welcome flow or from the registration flow.
 */
class CoachOnboardingActivity : BaseActivity(), CoachOnboardingPresenter.View, RegisterNewCoachPresenter.View {
    @Inject
    lateinit var presenter: CoachOnboardingPresenter

    @Inject
    lateinit var registerCoachPresenter: RegisterNewCoachPresenter

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Parallel lists with one entry per phone image. A page index selects both its phone image and
     * its indicator dot.
     */
    val phoneViews: MutableList<View> = mutableListOf()
    val indicatorViews: MutableList<View> = mutableListOf()
    lateinit var registerCoachPager: DisableableViewPager
    lateinit var pagerAdapter: ScreenSlidePagerAdapter

    /**
     * Nothing shown assigns this, so it stays empty unless set elsewhere before onCreate reads it.
     */
    var welcomeDrawables: List<Drawable?> = emptyList()
    var welcomeTitles = mutableListOf<String>()
    var welcomeSubtitles = mutableListOf<String>()

    /**
     * Stays null until the first showRegisteringDialog, so hideProgress before that does nothing.
     */
    var loadingDialog: LoadingDialog? = null

    lateinit var bradaDexBasicInfo: RegisterCoachBasicInfoFragment
    lateinit var bradaDexBusinessInfo: RegisterCoachSurveyFragment

    /**
     * Renames the JVM getter so it does not clash with the getOnboardingStep() override further
     * down.
     */
    @get:JvmName("onboardingStepValue")
    var onboardingStep: OnboardingSteps = OnboardingSteps.CLUB_INFO

    /**
     * Holds the delayed animation timers. onPause clears it, which cancels any timer that has not
     * fired yet.
     */
    val subscriptions = CompositeSubscription()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_onboarding)
        Injector.getActivityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById<ConstraintLayout>(R.id.root_view))
        cancel_back_button.setOnClickListener { presenter.handleBack() }
        // Pushes the cancel/back button down by the status bar height, because the screen draws
        // under a transparent status bar.
        val params = cancel_back_button.layoutParams as ConstraintLayout.LayoutParams
        val baseMargin = params.topMargin
        params.topMargin = baseMargin + getStatusBarHeight()
        cancel_back_button.layoutParams = params
        registerCoachPager = register_coach_view_pager
        // The same two fragment instances are later returned by getBasicInfoView and
        // getSurveyView, so the presenter talks to the fragments this pager shows.
        bradaDexBasicInfo = RegisterCoachBasicInfoFragment()
        bradaDexBusinessInfo = RegisterCoachSurveyFragment()
        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.addTab("BasicInfo", bradaDexBasicInfo)
        adapter.addTab("BusinessInfo", bradaDexBusinessInfo)
        // A limit of 2 keeps both registration fragments alive together, so switching between them
        // does not recreate either one.
        registerCoachPager.offscreenPageLimit = 2
        registerCoachPager.adapter = adapter
        // Swipes are turned off, so this pager moves only when showSurveyStep or showPreviousStep
        // sets currentItem.
        registerCoachPager.setPagingEnabled(false)
        register_coach_view_pager.pageMargin = resources.getDimension(R.dimen.keyline1).toInt()
        welcomeTitles = resources.getStringArray(R.array.coach_welcome_titles).toMutableList()
        welcomeSubtitles = resources.getStringArray(R.array.coach_welcome_subtitles).toMutableList()
        addPhoneImages(
                listOf(
                        ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone1),
                        ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone1),
                        ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone2),
                        ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone3)
                )
        )

        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        pager.setPageTransformer(true, DepthPageTransformer())
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val presenter = presenter
                // The first move from page 0 to page 1 is detected by checking currentPage before it
                // is overwritten with the new position below, so the phone holder slides in only
                // on that first transition.
                if (position == 0) { // Welcome slides
                    presenter.view.slidePhonesOut()
                }
                if (position == 1 && presenter.currentPage == 0) {
                    presenter.view.slidePhonesIn()
                }

                presenter.currentPage = position
                presenter.view.trackExplainerPage(position)
                // getLastPageIndex() is the last welcome page, so the button reads "get started"
                // there and "next" everywhere else.
                if (position == presenter.view.getLastPageIndex()) {
                    presenter.view.showGetStartedLabel()
                } else {
                    presenter.view.showNextLabel()
                }
            }

            // Called repeatedly during a drag. position is the index of the page on the left, so
            // stepsBack ends up holding the page being left, and the transformer reads it.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val presenter = presenter
                presenter.stepsBack = position
                // Past the first page, every phone image is zeroed on each scroll callback, so
                // only the images that DepthPageTransformer raises stay visible.
                if (position != 0) {
                    for (i in 0 until presenter.view.getStepCount()) {
                        presenter.view.setStepProgress(i, 0f)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Set button next text
        onboarding_next_button.text = getString(R.string.next)

        // Reinitialize dimensions
        val top = resources.getDimension(R.dimen.keyline1) + getStatusBarHeight()
        // Moves the phone holder down by one keyline plus the status bar height, in the same way
        // as the cancel button above.
        var phoneParams = phone_holder.layoutParams as ConstraintLayout.LayoutParams
        phoneParams.topMargin += top.toInt()
        phone_holder.layoutParams = phoneParams

        // With welcomeDrawables empty, this call adds no views and only repositions the existing
        // indicators again.
        addPhoneImages(welcomeDrawables)
        onboarding_next_button.setOnClickListener { presenter.onNextClicked() }
        indicator_holder.applyStatusBarInsets()
        // Attaching comes after all views and pagers exist, because the presenters may call back
        // into them right away.
        presenter.attach(this)
        registerCoachPresenter.attach(this)
        registerCoachPresenter.preload()
    }

    /**
     * Always creates a new dialog and replaces the stored reference. It cannot be cancelled by the
     * user, so it stays up until hideProgress dismisses it.
     */
    override fun showRegisteringDialog() {
        loadingDialog = LoadingDialog(this, resources.getString(R.string.signuplogin_registering))
        loadingDialog!!.color = accentColor.getColor()
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()
    }

    /**
     * Each drawable gets a full-size phone image, which starts invisible and is stacked in
     * phone_holder, and a centred orange indicator dot in indicator_holder. Only the first dot
     * created in a call uses the filled drawable. Afterwards every dot is placed with fraction 1,
     * which spreads them evenly around the centre.
     */
    fun addPhoneImages(drawables: List<Drawable?>) {
        var firstView = true // Only the first indicator starts filled
        drawables.forEach { phoneImage ->
            val symbol: View = ImageView(applicationContext).apply {
                alpha = 0f
                scaleType = ImageView.ScaleType.FIT_START
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setImageDrawable(phoneImage)
            }

            // The name is odd, but this holds a drawable resource id, filled or empty, not a size.
            val indicatorSize = if (firstView) R.drawable.filled_indicator else R.drawable.empty_indicator
            val indicator: View = ImageView(applicationContext).apply {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

                }
                setImageDrawable(ContextCompat.getDrawable(this@CoachOnboardingActivity, indicatorSize))
                setColorFilter(ContextCompat.getColor(this@CoachOnboardingActivity.applicationContext, R.color.orange))
            }
            firstView = false
            phoneViews.add(symbol)
            indicatorViews.add(indicator)
            phone_holder.addView(symbol)
            indicator_holder.addView(indicator)
        }
        // Runs over all indicators, not only the ones added in this call, so any repeated call
        // re-spaces the whole row.
        for (i in 0 until indicatorViews.size) {
            positionIndicator(indicatorViews[i], i, 1f)
        }
    }

    /**
     * With s = toPixels(17.5), n = indicatorViews.size and fraction 1, the result reduces to (i −
     * n/2 + 0.5)·s. For n = 4 the dots land at −1.5s, −0.5s, 0.5s and 1.5s, centred because each
     * dot is centred in its parent. A smaller fraction shifts a dot right by (1 − fraction)·s.
     */
    fun positionIndicator(view: View, i: Int, fraction: Float) {
        val indicatorSize = dimensionConverter.toPixels(17.5f)
        view.translationX = (i * indicatorSize - fraction * indicatorSize -
                ((indicatorViews.size * 0.5f) * indicatorSize) +
                indicatorSize * 0.5f + indicatorSize)
    }

    override fun onBackPressed() {
        presenter.handleBack()
    }

    /**
     * clear() unsubscribes everything but leaves each CompositeSubscription usable, so onResume
     * can add to it again. Clearing both presenters here keeps exactly one bus subscription per
     * event across pause and resume cycles.
     */
    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
        registerCoachPresenter.subscriptions.clear()
        registerCoachPresenter.view.hideProgress()
        subscriptions.clear()
    }

    /**
     * Re-subscribes each bus event every time the screen resumes, to match the clearing in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscriptions.add(presenter.registerNewCoachBus.subscribe(RegisterNewCoachBus.sCancelRegistration) {
            presenter.onCancelRegistration()
        })
        presenter.subscriptions.add(presenter.registerNewCoachBus.subscribe(RegisterNewCoachBus.sAccountCreated) {
            presenter.onAccountCreated()
        })
        // isLoading turns true only when the delayed card animation actually runs. If the activity
        // pauses before the 1000 ms timer fires, the timer is cleared and the next resume
        // schedules the slide-in again.
        if (!presenter.isLoading) {
            presenter.view.showCoachRegistrationView()
        }
        presenter.trackCurrentScreen()

        registerCoachPresenter.subscriptions.add(registerCoachPresenter.registerNewCoachBus.subscribe(RegisterNewCoachBus.sRequestNextStep) {
            registerCoachPresenter.onRequestNextStep()
        })
        registerCoachPresenter.subscriptions.add(registerCoachPresenter.registerNewCoachBus.subscribe(RegisterNewCoachBus.sCreateAccount) {
            registerCoachPresenter.createAccount()
        })
        registerCoachPresenter.subscribeToOnSyncFinished()
        registerCoachPresenter.subscriptions.add(registerCoachPresenter.syncBus.subscribeToSyncFailed {
            registerCoachPresenter.onSyncFailed()
        })
    }

    /**
     * Inner class, because it reads presenter.stepsBack and the activity's phone and indicator
     * lists while pages scroll.
     */
    inner class DepthPageTransformer : ViewPager.PageTransformer {

        /**
         * position is the page's offset from the centre in page widths: 0 means centred, −1 is one
         * page to the left, and 1 is one page to the right.
         */
        override fun transformPage(view: View, position: Float) {
            val pageWidth = view.width
            when {
                position < -1 -> { // [-Infinity,-1)
                    // This page is off-screen, so hide it
                    view.alpha = 0f
                    phoneViews[presenter.stepsBack].alpha = 1f
                }
                position <= 0 -> { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    view.alpha = 1f
                    view.translationX = 0f
                    phoneViews[presenter.stepsBack].alpha = 1f
                }
                // This is the incoming right page. Its phone image fades in as position drops to
                // 0. For four dots and stepsBack = 0, dot 0 moves from −1.5s (position 1) to −0.5s
                // (position 0). Dot 1 moves from −0.5s to −1.5s, so the filled and empty dots swap
                // slots.
                position <= 1 -> { // (0,1]
                    // Fade the page out.
                    val fadeOut = 1 - position
                    view.alpha = fadeOut
                    // Index stepsBack + 1 is the phone image of the page on the right of the one
                    // being left.
                    phoneViews[presenter.stepsBack + 1].alpha = fadeOut

                    // Translate the indicators
                    positionIndicator(indicatorViews[0], presenter.stepsBack, position)
                    positionIndicator(indicatorViews[presenter.stepsBack + 1], presenter.stepsBack - 1, -position)

                    // Counteract the default slide transition
                    view.translationX = pageWidth * -position
                }
                else -> { // (1,+Infinity]
                    // This page is off-screen, so hide it
                    view.alpha = 0f

                    phoneViews[presenter.stepsBack].alpha = 1f
                }
            }
        }
    }

    /**
     * FragmentStatePagerAdapter builds a new WelcomeTextFragment for each requested page. getCount
     * follows phoneViews, so the titles and subtitles arrays need at least as many entries as
     * there are phone images.
     */
    inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = phoneViews.size

        override fun getItem(position: Int): Fragment {
            val fragment = WelcomeTextFragment()
            // Indexing throws if the string arrays are shorter than phoneViews.
            fragment.title = welcomeTitles[position]
            fragment.subtitle = welcomeSubtitles[position]
            return fragment
        }
    }

    /**
     * Decrements without a check, relying on ViewPager to clamp an index below 0 to the first
     * page. The icon and step are then refreshed from the new currentItem.
     */
    override fun showPreviousStep() {
        val backTo = registerCoachPager.currentItem - 1
        registerCoachPager.currentItem = backTo
        updateBackButtonIcon()
        updateOnboardingStep()
    }

    /**
     * Moves forward only while nextStage is below the pager's child count, so a call on the last
     * card leaves the page unchanged but still refreshes the icon and tracking.
     */
    override fun showSurveyStep() {
        val nextStage = registerCoachPager.currentItem + 1
        if (nextStage < registerCoachPager.childCount) {
            registerCoachPager.currentItem = nextStage
        }
        updateBackButtonIcon()
        updateOnboardingStep()
    }

    /**
     * The first card maps to CLUB_INFO and every later card to SURVEY. The step is tracked again
     * right after it changes.
     */
    fun updateOnboardingStep() {
        onboardingStep = if (register_coach_view_pager.currentItem == 0) {
            OnboardingSteps.CLUB_INFO
        } else {
            OnboardingSteps.SURVEY
        }
        presenter.trackCurrentScreen()
    }

    /**
     * The first card shows a close icon and later cards show a back arrow, matching what
     * handleBack is expected to do at each card.
     */
    fun updateBackButtonIcon() {
        if (register_coach_view_pager.currentItem == 0) {
            cancel_back_button.setImageDrawable(resources.getDrawable(R.drawable.ic_clear_white_24dp))
        } else {
            cancel_back_button.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_back_white_24dp))
        }
    }

    /**
     * With the four phone images added in onCreate, this is 3, the page that shows the get-started
     * label.
     */
    override fun getLastPageIndex(): Int {
        return phoneViews.size - 1
    }

    override fun setCurrentStep(step: Int) {
        pager.currentItem = step
    }

    override fun getStepCount(): Int {
        return phoneViews.size
    }

    /**
     * Any position above 2 maps to EXPLAINER_4.
     */
    override fun trackExplainerPage(position: Int) {
        onboardingStep = when (position) {
            0 -> OnboardingSteps.EXPLAINER_1
            1 -> OnboardingSteps.EXPLAINER_2
            2 -> OnboardingSteps.EXPLAINER_3
            else -> OnboardingSteps.EXPLAINER_4
        }
        presenter.trackCurrentScreen()
    }

    /**
     * Returns an empty string when the intent carries no such extra, and getEmail does the same.
     */
    override fun getPassword(): String {
        return intent.getStringExtra("coach_password") ?: ""
    }

    override fun getEmail(): String {
        return intent.getStringExtra("coach_email") ?: ""
    }

    override fun getBasicInfoView(): RegisterCoachBasicInfoPresenter.View {
        return bradaDexBasicInfo
    }

    override fun getSurveyView(): RegisterCoachSurveyPresenter.View {
        return bradaDexBusinessInfo
    }


    /**
     * Observable.timer emits once after the delay, so function runs once. The returned
     * Subscription lets callers add it to subscriptions, so onPause can cancel it before it fires.
     */
    fun runFunctionDelayed(timeMills: Long, function: () -> Unit): Subscription {
        return Observable.timer(timeMills, TimeUnit.MILLISECONDS)
                .take(1)
                .applySchedulers()
                .subscribeOnNext { function() }
    }

    /**
     * After 150 ms the bottom content slides in, and the logo scales up to full size over 400 ms
     * with an overshoot of 2.2. The white background appears at once after a 50 ms delay, and the
     * stars fade in over 250 ms after a 450 ms delay.
     */
    override fun animateInstructionsIn() {
        val subscription = runFunctionDelayed(150) {
            bottom_content.setVisible()
            val slideIn = AnimationUtils.loadAnimation(this, R.anim.coach_slide_bottom_in)
            slideIn.interpolator = OvershootInterpolator(2.2f)

            bottom_content.animation = slideIn
            coach_app_logo.animate()
                    .setInterpolator(OvershootInterpolator(2.2f))
                    .scaleY(1f).scaleX(1f)
                    .setDuration(400)

            white_bottom.animate()
                    .setStartDelay(50)
                    .alpha(1f)
                    .setDuration(0)
            welcome_stars.animate()
                    .setStartDelay(450)
                    .alpha(1f)
                    .setDuration(250)
        }
        subscriptions.add(subscription)
    }

    /**
     * Clearing first stops any running slide-out from still being attached when the new animation
     * is set.
     */
    override fun slidePhonesIn() {
        phone_holder.clearAnimation()
        phone_holder.visibility = View.VISIBLE
        val slideIn = AnimationUtils.loadAnimation(this, R.anim.coach_phone_slide_in)
        slideIn.setInterpolator(OvershootInterpolator(0.9f))
        phone_holder.animation = slideIn
    }

    /**
     * Only animates the holder and leaves its visibility as it is.
     */
    override fun slidePhonesOut() {
        phone_holder.clearAnimation()
        val slideIn = AnimationUtils.loadAnimation(this, R.anim.coach_phone_slide_out)
        phone_holder.animation = slideIn
    }

    /**
     * progress is applied directly as alpha, so 0 hides the step's phone image and 1 shows it
     * fully.
     */
    override fun setStepProgress(step: Int, progress: Float) {
        phoneViews[step].alpha = progress
    }

    override fun showGetStartedLabel() {
        onboarding_next_button.text = getString(R.string.get_started)
    }

    override fun getOnboardingStep(): OnboardingSteps {
        return onboardingStep
    }

    /**
     * Equals the card pager index, so it is 0 on the first card.
     */
    override fun getBackStepCount(): Int {
        return registerCoachPager.currentItem
    }

    override fun showNextLabel() {
        onboarding_next_button.text = getString(R.string.next)
    }

    override fun hideKeyboard() {
        currentFocus?.hideKeyboard()
    }

    /**
     * After one second the cancel button, the signup text and the card pager become opaque and the
     * card slides in. isLoading is set only at that point, so onResume does not start this again.
     */
    override fun showCoachRegistrationView() {
        val subscription = runFunctionDelayed(1000) {
            cancel_back_button.alpha = 1f
            signup_text.alpha = 1f
            register_coach_view_pager.alpha = 1f
            register_coach_view_pager.clearAnimation()
            val slideIn = AnimationUtils.loadAnimation(this, R.anim.coach_slide_register_card_in)
            register_coach_view_pager.animation = slideIn
            presenter.isLoading = true
        }
        subscriptions.add(subscription)
    }

    /**
     * finish() is called only once the slide-out animation has ended. The pending transition uses
     * no enter animation and fades this activity out.
     */
    override fun closeRegistration() {
        register_coach_view_pager.clearAnimation()
        val slideOut = AnimationUtils.loadAnimation(this, R.anim.coach_slide_register_card_out)
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(booleAnimation: Animation?) {
                hideCancelAndSignupText(this@CoachOnboardingActivity)
                register_coach_view_pager.visibility = View.GONE
                finish()
                // Called right after finish() so it replaces the default exit transition.
                overridePendingTransition(0, R.anim.activity_fade_out)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        register_coach_view_pager.animation = slideOut
    }

    override fun slideRegistrationCardOut() {
        register_coach_view_pager.clearAnimation()
        val slideOut = AnimationUtils.loadAnimation(this, R.anim.coach_slide_register_card_out)
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            // Same slide-out as closeRegistration, except the activity stays open and the pager is
            // only hidden.
            override fun onAnimationEnd(booleAnimation: Animation?) {
                hideCancelAndSignupText(this@CoachOnboardingActivity)
                register_coach_view_pager.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        register_coach_view_pager.animation = slideOut
    }

    /**
     * Safe call because no dialog may have been shown yet.
     */
    override fun hideProgress() {
        loadingDialog?.dismiss()
    }

    /**
     * A null message falls back to the server-timeout text and the try-again text, joined by one
     * space. Locale.ENGLISH affects only the formatting.
     */
    override fun showSignUpError(errorMessage: String?) {
        val message = errorMessage ?: String.format(Locale.ENGLISH, "%s %s",
                resources.getString(R.string.error_server_timeout), resources.getString(R.string.try_again_later))
        dialogFactory.createMessageDialog(resources.getString(R.string.signuplogin_signup_error), message).show()
    }

    override fun showAlreadyMemberPrompt() {
        val message = resources.getString(R.string.coach_app_already_virtuagym_member_message)
        val okCancelDialog = dialogFactory.createPromptDialog(message)
        okCancelDialog.listener = object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }

            // Accepting switches the user to basic auth with the freemiumCoach's email and
            // password. These are written to prefs before login() is called. The registering
            // dialog replaces any progress shown before.
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()

                val presenter = registerCoachPresenter
                presenter.view.hideProgress()
                presenter.view.showRegisteringDialog()
                VelratoAppBase.prefs.putString("profile.authtype", AuthType.AUTH_TYPE_BASIC_AUTH.toString())
                val freemiumCoach = presenter.freemiumCoach
                val email = freemiumCoach.email
                val password = freemiumCoach.password
                VelratoAppBase.prefs.email = email
                VelratoAppBase.prefs.setPassword(password)
                presenter.login()
            }
        }
        okCancelDialog.show()
    }

    /**
     * CLUB_INFO and SURVEY are the registration pager steps. EXPLAINER_1 to EXPLAINER_4 are the
     * welcome pages reported through trackExplainerPage.
     */
    enum class OnboardingSteps {
        CLUB_INFO,
        SURVEY,
        EXPLAINER_1,
        EXPLAINER_2,
        EXPLAINER_3,
        EXPLAINER_4
    }

    /**
     * Sets alpha to 0 instead of changing visibility, so both views keep their layout space. Both
     * slide-out listeners call it once their animation ends.
     */
    companion object {
        fun hideCancelAndSignupText(activity: CoachOnboardingActivity) {
            activity.cancel_back_button.alpha = 0f
            activity.signup_text.alpha = 0f
        }
    }
}
