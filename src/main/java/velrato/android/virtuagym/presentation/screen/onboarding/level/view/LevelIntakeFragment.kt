/*
 * An intake step that asks the fitness level with one radio button per Difficulty value, each
 * keeping its Difficulty as its tag. The stored intake level starts checked. onNextClicked writes
 * the checked level's id under KEY_SELECTED_LEVEL, and cancelling the intake removes that key
 * again.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.level.view

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** Asks the fitness level; it is stored as the intake level the plans are picked by. */
class LevelIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    private lateinit var options: RadioGroup

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_LEVEL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_level_title)

        val contentView = View.inflate(context, R.layout.fragment_intake_options, null)
        setContentView(contentView)
        options = contentView.findViewById(R.id.intake_options)
        // Read once, before the buttons exist; if it equals no Difficulty value, no button starts
        // checked.
        val selected = userDetails.intakeDifficulty
        Difficulty.values().forEach { difficulty ->
            options.addView(RadioButton(context).apply {
                id = View.generateViewId()
                tag = difficulty
                setText(difficulty.titleResId)
                isChecked = difficulty == selected
            })
        }
        // Attached after the buttons are added, so the preselection does not ask for validation.
        options.setOnCheckedChangeListener { _, _ -> listener?.validateCurrentStep() }
    }

    override fun validateInput(): Boolean = selectedDifficulty() != null

    override fun onNextClicked() {
        // Only the id is kept, not the enum, so the stored value is an Int.
        selectedDifficulty()?.let { VelratoAppBase.prefs.putInt(KEY_SELECTED_LEVEL, it.id) }
        goToNextPage()
    }

    override fun onBreadCrumbCancelled() {
        // Removes the stored level so nothing of an abandoned intake remains under this key.
        VelratoAppBase.prefs.remove(KEY_SELECTED_LEVEL)
    }

    private fun selectedDifficulty(): Difficulty? =
        options.findViewById<RadioButton>(options.checkedRadioButtonId)?.tag as Difficulty?

    companion object {
        /** Read back by UserDetails.intakeDifficulty. */
        const val KEY_SELECTED_LEVEL = "intake_selected_level"
    }
}
