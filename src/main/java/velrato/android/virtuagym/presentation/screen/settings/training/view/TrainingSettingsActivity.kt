/*
 * Hosts the training settings screen: onCreate inflates the layout, injects the presenter and
 * audio preferences, and styles the toolbar, insets and system bars. It then seeds the three audio
 * checkboxes from AudioPreferences and wires each checkbox, the display-density selector and the
 * coach selector to presenter calls. The activity itself serves as the presenter's View,
 * registered last in onCreate, and the presenter pushes density changes back through
 * updateDisplayDensitySelector. onResume records the screen for analytics and refreshes the coach
 * selector each time the activity comes back to the foreground.
 */
package velrato.android.virtuagym.presentation.screen.settings.training.view

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import listeners.ScrollViewTouchListener
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyHorizontalInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.attachScrollListener
import velrato.android.common.extensions.onClick
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.AudioPreferences
import velrato.android.ui.activity.presentation.screen.settings.training.presenter.TrainingSettingsPresenter
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.ralreria.MyCoachSelectorView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class TrainingSettingsActivity : BaseActivity(), TrainingSettingsPresenter.View {

    @Inject lateinit var presenter: TrainingSettingsPresenter
    @Inject lateinit var audioPreferences: AudioPreferences

    /**
     * Tracks whether the density picker is showing; it is toggled by the selector's open and close
     * callbacks.
     */
    var densityPickerOpen = false

    /**
     * Replaces the default exit transition on every finish with the push-out-to-right animation
     * pair.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_settings)
        // Injection must precede any use of presenter or audioPreferences below, since both are
        // lateinit and would throw if read first.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle(R.string.training)

        displayBackArrow(findViewById(R.id.toolbar))
        findViewById<BrandAwareToolbar>(R.id.toolbar).applyStatusBarPadding()
        findViewById<NestedScrollView>(R.id.scroll_view).attachScrollListener(
            findViewById<BrandAwareToolbar>(R.id.toolbar)
        )
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(
            R.color.white_fifty_percent_alpha,
            findViewById<ConstraintLayout>(R.id.root_view)
        )

        findViewById<NestedScrollView>(R.id.scroll_view).applyHorizontalInsets()

        findViewById<NestedScrollView>(R.id.scroll_view).setOnTouchListener(ScrollViewTouchListener(this))

        // Checkboxes are seeded from stored preferences before any click handler is attached, so
        // this initial state is not sent to the presenter.
        findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_audio_repetition_ticker).isChecked = audioPreferences.repetitionTickerEnabled
        findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_audio_voice_feedback).isChecked = audioPreferences.voiceFeedbackEnabled
        findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_sound_effects).isChecked = audioPreferences.soundEffectsEnabled

        findViewById<ActivityListDisplayDensitySelectorView>(R.id.settings_display_density_selector).setListener(object : ActivityListDisplayDensitySelectorView.Listener {
            override fun onDisplayDensitySelected(displayDensity: DisplayDensity) {
                presenter.setDisplayDensity(displayDensity)
            }

            override fun onPickerOpened() {
                densityPickerOpen = true
            }

            override fun onPickerClosed() {
                densityPickerOpen = false

            }
        })

        // Each handler reads the box's checked state at click time rather than caching it, and
        // forwards it to the matching presenter setter.
        findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_audio_repetition_ticker).onClick {
            presenter.setRepetitionTickerEnabled(
                findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_audio_repetition_ticker).isChecked
            )
        }
        findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_audio_voice_feedback).onClick {
            presenter.setVoiceFeedbackEnabled(
                findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_audio_voice_feedback).isChecked
            )
        }
        findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_sound_effects).onClick {
            presenter.setSoundEffectsEnabled(
                findViewById<BrandAwareCheckBox>(R.id.settings_checkbox_sound_effects).isChecked
            )
        }

        // Coach selection only notifies the presenter, which decides what follows; the selector
        // itself is refreshed again in onResume.
        findViewById<MyCoachSelectorView>(R.id.select_coach_view).setListener(object : MyCoachSelectorView.Listener {
            override fun onCoachSelected() {
                presenter.onCoachChanged()
            }
        })

        // Target x is 0 and target y is the negative of the scroll view's top offset within its
        // parent.
        findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(
            0,
            -findViewById<NestedScrollView>(R.id.scroll_view).top
        )
        // The activity becomes the presenter's View only at the end of onCreate, so presenter
        // calls into the View before this point would hit an unset lateinit.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from another screen records the screen again.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.SETTINGS_PLAYER)
        findViewById<MyCoachSelectorView>(R.id.select_coach_view).refresh()
    }

    /**
     * Called by the presenter through its View interface; update takes no argument, so the
     * selector works out its own state.
     */
    override fun updateDisplayDensitySelector() {
        findViewById<ActivityListDisplayDensitySelectorView>(R.id.settings_display_density_selector).update()
    }

    companion object

}
