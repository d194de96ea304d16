// Stands in for the view properties the kotlinx.android.synthetic plugin makes for layout activity_coach_detail.
package kotlinx.android.synthetic.main.activity_coach_detail

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Each read runs findViewById anew, unlike the plugin, which caches found views per Activity; and
 * !! throws NullPointerException at the read when the id is absent, where the plugin returns null.
 */
val Activity.screen_container: FrameLayout get() = findViewById(R.id.screen_container)!!
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.scroll_view: NestedScrollView get() = findViewById(R.id.scroll_view)!!
val Activity.loader: ProgressBar get() = findViewById(R.id.loader)!!
val Activity.no_connection: TextView get() = findViewById(R.id.no_connection)!!
val Activity.cards_holder: LinearLayout get() = findViewById(R.id.cards_holder)!!
val Activity.coach_profile_header_card: CoachProfileHeaderCard get() = findViewById(R.id.coach_profile_header_card)!!
val Activity.coach_skills_card: CoachSkillsCard get() = findViewById(R.id.coach_skills_card)!!
val Activity.coach_products_card: CoachProductsCard get() = findViewById(R.id.coach_products_card)!!
val Activity.coach_contact_info_card: CoachContactInfoCard get() = findViewById(R.id.coach_contact_info_card)!!
val Activity.connect_disconnect_with_coach_card: ConnectDisconnectWithCoachCard get() = findViewById(R.id.connect_disconnect_with_coach_card)!!
val Activity.fab_button: FloatingActionButton get() = findViewById(R.id.fab_button)!!
