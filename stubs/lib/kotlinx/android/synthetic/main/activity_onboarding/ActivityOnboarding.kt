// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_onboarding.
package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import velrato.android.virtuagym.presentation.screen.onboarding.view.OnboardingProgressView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Reads throw on a missing id here; the plugin returns null.
 */
val Activity.empty_spacing: View get() = findViewById(R.id.empty_spacing)!!
val Activity.back_button: ImageButton get() = findViewById(R.id.back_button)!!
val Activity.progress: OnboardingProgressView get() = findViewById(R.id.progress)!!
val Activity.view_pager: ViewPager2 get() = findViewById(R.id.view_pager)!!
val Activity.primary_button: Button get() = findViewById(R.id.primary_button)!!
val Activity.secondary_button: Button get() = findViewById(R.id.secondary_button)!!
