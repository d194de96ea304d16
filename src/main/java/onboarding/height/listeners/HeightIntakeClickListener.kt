/*
 * Click handler for the height screen's unit switch: kind 0 shows the metric input on the fragment
 * and any other kind shows the imperial input.
 */
package onboarding.height.listeners

import android.view.View
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment

internal class HeightIntakeClickListener(private val fragment: HeightIntakeFragment,
                                         private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.showMetricInput()
            else -> fragment.showImperialInput()
        }
    }
}
