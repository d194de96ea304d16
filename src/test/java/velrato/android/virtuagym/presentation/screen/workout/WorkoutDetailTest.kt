package velrato.android.virtuagym.presentation.screen.workout

import android.view.View
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.clubWorkoutDetail
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Workout detail: "Add to today" plans the club's workout for today and returns it for the diary. */
@RunWith(RobolectricTestRunner::class)
class WorkoutDetailTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun addToTodayPlansTheWorkout() {
        val detail = session.clubWorkoutDetail()
        detail.findViewById<View>(R.id.action_button).performClick()
        assertTrue(session.waitFor { detail.isFinishing.takeIf { it } } == true)
        val planned = shadowOf(detail).resultIntent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData
        assertTrue(planned.planInstanceLocalId > 0)
    }
}
