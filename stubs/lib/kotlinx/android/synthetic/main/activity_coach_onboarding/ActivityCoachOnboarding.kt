// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_coach_onboarding.
package kotlinx.android.synthetic.main.activity_coach_onboarding

import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import velrato.android.common.presentation.widget.viewpager.DisableableViewPager
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each read calls findViewById again, and a missing id throws NullPointerException through !!; the
 * plugin caches views per Activity and returns null instead.
 */
val Activity.cancel_back_button: ImageView get() = findViewById(R.id.cancel_back_button)!!
val Activity.register_coach_view_pager: DisableableViewPager get() = findViewById(R.id.register_coach_view_pager)!!
val Activity.pager: ViewPager get() = findViewById(R.id.pager)!!
val Activity.onboarding_next_button: Button get() = findViewById(R.id.onboarding_next_button)!!
val Activity.phone_holder: FrameLayout get() = findViewById(R.id.phone_holder)!!
val Activity.indicator_holder: RelativeLayout get() = findViewById(R.id.indicator_holder)!!
val Activity.bottom_content: ConstraintLayout get() = findViewById(R.id.bottom_content)!!
val Activity.coach_app_logo: ImageView get() = findViewById(R.id.coach_app_logo)!!
val Activity.white_bottom: View get() = findViewById(R.id.white_bottom)!!
val Activity.welcome_stars: ImageView get() = findViewById(R.id.welcome_stars)!!
val Activity.signup_text: TextView get() = findViewById(R.id.signup_text)!!
