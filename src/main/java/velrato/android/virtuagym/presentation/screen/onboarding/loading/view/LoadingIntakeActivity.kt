/*
 * Shows two counter-rotating loaders and a cycling subtitle while the presenter prepares data,
 * then routes the user onward and closes itself. A coroutine on the activity's lifecycle scope
 * swaps the subtitle every 2 seconds. It stops only after one full pass of the subtitles and after
 * the presenter has called onDataReady. The flags dataReady, animationFinished and habitIntake are
 * written by the presenter callbacks and read by that loop. The loop is launched before
 * presenter.onViewCreated, so flags the presenter sets right away are already seen by the loop's
 * first check.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.loading.view

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.widget.TextSwitcher
import androidx.lifecycle.lifecycleScope
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter.LoadingIntakePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingIntakeActivity : BaseActivity(), LoadingIntakePresenter.View {

    @Inject
    lateinit var presenter: LoadingIntakePresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Set only by onDataReady; together with animationFinished it ends the subtitle loop.
     */
    private var dataReady: Boolean = false
    /**
     * Becomes true when the subtitle index wraps past the last entry and never resets, so the
     * first full pass is enough.
     */
    private var animationFinished: Boolean = false
    /**
     * Read only after the loop exits, so the last value passed to setHabitIntake before then picks
     * the destination.
     */
    private var habitIntake: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intake_loading)
        // Injection must run before presenter.onViewCreated at the end of onCreate, which uses the
        // injected presenter.
        Injector.getActivityComponent(this).inject(this)

        val animationSetLarge = AnimationSet(false)
        // Pivots at the view's centre (0.5 relative to self) and turns 720 degrees over 4000 ms;
        // infinite REVERSE repeats make it swing two turns forward, then two back.
        val animRotateLarge = RotateAnimation(
            0f,
            720f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animRotateLarge.duration = 4000
        animRotateLarge.repeatCount = Animation.INFINITE
        animRotateLarge.repeatMode = Animation.REVERSE
        animationSetLarge.addAnimation(animRotateLarge)

        val animationSetSmall = AnimationSet(false)
        // Uses -720 so the small loader always turns opposite to the large one on the same 4000 ms
        // timing.
        val animRotateSmall = RotateAnimation(
            0f,
            -720f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animRotateSmall.duration = 4000
        animRotateSmall.repeatCount = Animation.INFINITE
        animRotateSmall.repeatMode = Animation.REVERSE
        animationSetSmall.addAnimation(animRotateSmall)

        findViewById<BrandAwareImageView>(R.id.loader_big).animation = animationSetLarge
        findViewById<BrandAwareImageView>(R.id.loader_small).animation = animationSetSmall
        findViewById<TextSwitcher>(R.id.subtitle).setInAnimation(
            applicationContext,
            android.R.anim.slide_in_left
        )
        findViewById<TextSwitcher>(R.id.subtitle).setOutAnimation(
            applicationContext,
            android.R.anim.slide_out_right
        )
        // The first setText then appears without the slide-in animation; later changes slide.
        findViewById<TextSwitcher>(R.id.subtitle).setAnimateFirstView(false)

        lifecycleScope.launch {
            val subtitles = listOf(
                resources.getString(R.string.intake_loading_subtitle_1),
                resources.getString(R.string.intake_loading_subtitle_2),
                resources.getString(R.string.intake_loading_subtitle_3)
            )

            var subtitleIndex = 0
            // Keep cycling the subtitles until all were shown once and the data is ready
            while (!(animationFinished && dataReady)) {
                // Trace with three subtitles: subtitle 1 at 0 s, 2 at 2 s, 3 at 4 s (index wraps,
                // animationFinished true); the check at 6 s exits if data is ready, otherwise
                // cycling restarts at subtitle 1.
                val subtitle = subtitles[subtitleIndex]
                findViewById<TextSwitcher>(R.id.subtitle).setText("$subtitle...")
                subtitleIndex++
                if (subtitleIndex >= subtitles.size) {
                    subtitleIndex = 0
                    animationFinished = true
                }
                // This suspends rather than blocks; because lifecycleScope is tied to the
                // activity, the loop is cancelled if the activity is destroyed.
                delay(2000)
            }

            if (habitIntake) {
                val intent = Intent(
                    navigator.activity,
                    HabitIntakeActivity::class.java
                )
                // Clearing the task makes HabitIntakeActivity the new root, so back cannot return
                // to the onboarding screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                navigator.activity.startActivity(intent)
            } else {
                // Both a logged-in user and a not-logged-in pro user go home; only a not-logged-in
                // non-pro user is sent to the pro features screen.
                if (userDetails.isLoggedIn) {
                    navigator.openHome()
                } else {
                    if (userDetails.isPro()) {
                        navigator.openHome()
                    } else {
                        navigator.openProFeatures(null)
                    }
                }
            }
            // Closes this screen after starting the next one, whichever branch ran.
            finish()
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        presenter.onViewCreated(this)
    }

    /**
     * The loop notices this flag within at most one 2-second delay.
     */
    override fun onDataReady() {
        dataReady = true
    }

    /**
     * Back is swallowed so the user cannot leave while the loop and navigation are still pending.
     */
    override fun onBackPressed() {
        // do nothing
    }

    /**
     * Stores the flag that decides, after the loop, between the habit intake and the home or pro
     * route.
     */
    override fun setHabitIntake(habitIntake: Boolean) {
        this.habitIntake = habitIntake
    }

    companion object
}
