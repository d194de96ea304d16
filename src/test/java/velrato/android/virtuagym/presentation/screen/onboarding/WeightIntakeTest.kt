/*
 * Logs in to fitness onboarding, skips forward to the weight step, and checks that tapping one
 * unit chip selects it and deselects the other. chips reads the selected state of kg and lbs in
 * that order, so listOf(false, true) means lbs is the selected unit.
 */
package velrato.android.virtuagym.presentation.screen.onboarding

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Weight intake: onboarding's weight step takes kg or lbs, and the chip of the unit in use is the selected one. */
@RunWith(RobolectricTestRunner::class)
class WeightIntakeTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun theChosenUnitsChipIsSelected() {
        val onboarding = session.logIn<FitnessOnboardingActivity>()
        // The member skips the steps before the weight.
        val weight = session.waitFor {
            (onboarding.getCurrentFragment() as? WeightIntakeFragment) ?: run { onboarding.findViewById<View>(R.id.secondary_button).performClick(); null }
        }!!
        // A lambda rather than a value, so each call reads the chips again after the latest click.
        val chips = { listOf(R.id.weight_kg_chip, R.id.weight_lbs_chip).map { weight.requireView().findViewById<View>(it).isSelected } }

        // lbs is tapped first, so the later kg tap has to move the selection back to show that it
        // changes both ways.
        weight.requireView().findViewById<View>(R.id.weight_lbs_chip).performClick()
        assertEquals(listOf(false, true), chips())
        weight.requireView().findViewById<View>(R.id.weight_kg_chip).performClick()
        assertEquals(listOf(true, false), chips())
    }
}
