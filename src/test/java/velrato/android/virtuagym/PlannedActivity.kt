package velrato.android.virtuagym

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Plans a two-set strength activity ("Squat") for today in the member's diary, as the club's staff would. */
fun AppSession.planSquatToday(): Long {
    val definition = BackendServer.addItem(email, "activity/definition", JsonParser.parseString(
        """{"name":"Squat","type":2,"default_sets":2,"reps_per_set":[10,10],"uses_weights":true,"resistance_exercise":true,"enabled":true}""").asJsonObject, false)
    val now = System.currentTimeMillis() / 1000
    BackendServer.addItem(email, "activity", JsonParser.parseString(
        """{"definition_id":$definition,"timestamp":$now,"timestamp_edit":$now,"sets":2,"done":false,"speed_unit":"KPH",
        "distance_unit":"KM","guid":"squat-today","strength_sets":[{"reps":10,"weight":20},{"reps":10,"weight":20}]}""").asJsonObject, false)
    return definition
}

/** Logs in to a club with the activity calendar on, opens home's plan tab and gives its week schedule widget. */
fun AppSession.planTabWeekWidget(): View {
    BackendServer.offerFeatures("enable_activity_calendar")
    return openPlanTab(home())
}

/** Opens [home]'s plan tab and gives its week schedule widget. */
fun AppSession.openPlanTab(home: HomeActivity): View {
    home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem =
        home.navigationPresenter.bottomNavigationItems.indexOfFirst { it.fragment is HomeMyPlanFragment }
    idle()
    return home.findViewById(R.id.week_schedule_widget)
}

/** The club's one-day workout "Legs" with [squats] exercises of two sets of squats, as its staff would make it. */
fun AppSession.clubLegsWorkout(squats: Int = 1) {
    val definition = BackendServer.addItem(email, "activity/definition", JsonParser.parseString(
        """{"name":"Squat","type":2,"default_sets":2,"reps_per_set":[10,10],"enabled":true}""").asJsonObject, true)
    BackendServer.addItem(email, "plan", JsonParser.parseString(
        """{"name":"Legs","days":1,"difficulty":1,"activities":[""" + (1..squats).joinToString(",") { """{"definition_id":$definition,"plan_day":0,"sets":2,"speed_unit":"KPH",
        "distance_unit":"KM","guid":"legs-squat${if (it > 1) "-$it" else ""}","strength_sets":[{"reps":10,"weight":20},{"reps":10,"weight":20}]}""" } + "]}").asJsonObject, true)
}

/** Logs in and opens home's explore tab. */
fun AppSession.exploreTab(): HomeActivity {
    val home = home<HomeActivity>()
    home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).currentItem =
        home.navigationPresenter.bottomNavigationItems.indexOfFirst { it.fragment is HomeExploreFragment }
    idle()
    return home
}

/** The first training opened goes through the training onboarding's steps (picking the [advanced] list there) to the training details. */
fun AppSession.trainingDetails(advanced: Boolean = false): TrainingDetailsActivity {
    // The onboarding's gesture hint repeats while its first step shows, which would keep idle() busy
    // forever: until it is done, frames run only as the clock moves.
    ShadowChoreographer.setPaused(true)
    val onboarding = next<TrainingDetailsOnboardingActivity>()
    val done = onboarding.findViewById<View>(R.id.done_button)
    while (done.visibility != View.VISIBLE) {
        onboarding.findViewById<View>(R.id.next_button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
    if (advanced) {
        val densities = onboarding.findViewById<ViewGroup>(R.id.display_density_selector)
        densities.getChildAt(0).performClick()
        (densities.getChildAt(1) as ViewGroup).getChildAt(1).performClick()
    }
    done.performClick()
    ShadowChoreographer.setPaused(false)
    // The frame last asked for while paused comes only as the clock moves; until it comes, the barrier of
    // the traversal waiting for it holds back the looper's other messages (Rx results on the main thread).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return next()
}

/** Plans a squat for today and opens today's training from the plan tab's week widget ([advanced] as in [trainingDetails]). */
fun AppSession.todaysSquatTraining(advanced: Boolean = false): TrainingDetailsActivity {
    planSquatToday()
    val week = planTabWeekWidget().findViewById<RecyclerView>(R.id.list)
    waitFor { (0 until week.adapter!!.itemCount).firstOrNull { week.adapter!!.getItemViewType(it) == 8 }?.let { week.findViewHolderForAdapterPosition(it)?.itemView } }!!.performClick()
    return trainingDetails(advanced)
}

/** The club's workout "Legs" opened from the explore tab's workouts card, once loaded. */
fun AppSession.clubWorkoutDetail(squats: Int = 1): WorkoutDetailActivity {
    clubLegsWorkout(squats)
    val list = exploreTab().findViewById<View>(R.id.workouts_card).findViewById<RecyclerView>(R.id.workouts_list)
    waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }!!.performClick()
    val detail = next<WorkoutDetailActivity>()
    waitFor { detail.findViewById<TextView>(R.id.action_button).text.takeIf { it.isNotEmpty() } }
    return detail
}
