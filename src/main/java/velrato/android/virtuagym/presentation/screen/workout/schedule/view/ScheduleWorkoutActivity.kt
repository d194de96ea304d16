/*
 * Screen where the user picks a start date and a number of weeks before scheduling a workout plan
 * definition. onCreate reads the start date and plan definition local id from the intent, shows
 * initial dates, then loads the definition through the presenter's elraLorRepository and fills in
 * name, difficulty, image, weekdays and week count. Changing the week spinner or the start date
 * calls updateDates, which keeps startDate, amountOfWeeks and endDate consistent. Scheduling ends
 * in returnScheduledResult, which hands the result back to the caller and finishes.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.applyStatusBarInsets
import velrato.android.common.extensions.applyStatusBarPadding
import velrato.android.common.extensions.subscribeToResult
import velrato.android.common.extensions.toDisplayText
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import imageloading.ImageLoaderHelper
import kotlinx.android.synthetic.main.activity_schedule_workout.*
import schedule.workout.ui.ScheduleWorkoutClickListener
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

class ScheduleWorkoutActivity : BaseActivity(), ScheduleWorkoutPresenter.ScheduleWorkoutView {

    companion object
    @Inject lateinit var imageLoader: ImageLoader

    @Inject lateinit var presenter: ScheduleWorkoutPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var userDetails: UserDetails

    lateinit var simpleDateFormat: DateFormat
    lateinit var startDate: Timestamp
    var endDate: Timestamp? = null
    var amountOfWeeks: Int = 0
    var loadingDialog: LoadingDialog? = null
    private var elraLorLocalId: Long = 0L

    override fun showWorkoutImage(imageUrl: String?) {
        // Null or empty URLs go straight to the fallback drawable; otherwise the loader requests a
        // 180x180 thumbnail with the same fallback.
        if (imageUrl != null && imageUrl.isNotEmpty()) {
            ImageLoaderHelper.buildLoader(
                    imageLoader,
                    imageUrl,
                    ImageQualityPath.ACTIVITY_THUMB_180_180,
                    R.drawable.workout_fallback_image
            ).intoView(workout_image)
        } else {
            workout_image.setImageResource(R.drawable.workout_fallback_image)
        }
    }

    /**
     * Recomputes both date labels from startDate and amountOfWeeks; endDate is start plus
     * amountOfWeeks*7-1 days, so 4 weeks starting on day 1 end on day 28.
     */
    fun updateDates() {
        simpleDateFormat = SimpleDateFormat.getDateInstance()
        start_date_value.text = simpleDateFormat.format(startDate.toDate())
        val calendar = startDate.toCalendar(startDate)
        // The end date is the last day of the final week
        calendar.add(Calendar.DAY_OF_YEAR, amountOfWeeks * 7 - 1)
        endDate = Timestamp.fromMillis(calendar.timeInMillis)
        end_data_value.text = simpleDateFormat.format(calendar.time)
    }

    override fun showDifficulty(difficulty: Difficulty) {
        workout_level.text = getString(difficulty.titleResId).toDisplayText()
    }

    override fun returnScheduledResult(firstDay: Timestamp, planInstanceLocalId: Long) {
        // Wraps firstDay and the new plan instance id for the caller; the extra is put on this
        // screen's own launch intent, which is returned with RESULT_OK.
        val extras = DiaryModifiedActivitiesData(firstDay, 6, planInstanceLocalId = planInstanceLocalId)
        intent.putExtra("extra_diary_modified_data", extras)
        this@ScheduleWorkoutActivity.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showWorkoutName(name: String) {
        workout_name.text = name
    }

    override fun showAmountOfWeeks(amount: Int) {
        amountOfWeeks = amount
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Offers at least 20 choices and more if the plan is longer, e.g. 25 weeks gives 25
        // entries; a count of n weeks sits at position n-1.
        val max = Math.max(20, amountOfWeeks)
        (1..max).forEach {
            adapter.add(resources.getQuantityString(R.plurals.workoutdetails_repeat_weeks, it, it))
        }
        val positionOfWeek = (amountOfWeeks - 1)
        amount_of_weeks_value.adapter = adapter
        amount_of_weeks_value.setSelection(positionOfWeek)
        amount_of_weeks_value.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions are zero-based, so position 2 means 3 weeks; the end date is then
                // recomputed.
                amountOfWeeks = position + 1
                updateDates()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
    }

    override fun showProgress() {
        // Each call creates a new dialog and replaces the reference, so hideProgress dismisses
        // only the most recent one.
        loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.assigning_workout))
        loadingDialog?.show()
    }

    /**
     * Applies the slide-out animation on every finish, including the one after
     * returnScheduledResult.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun getElraLorLocalId(): Long {
        return elraLorLocalId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_workout)
        // Injection must happen before userDetails, presenter or dialogFactory are used below.
        Injector.getActivityComponent(this).inject(this)

        // Missing extras fall back to the current time and to local id 0.
        this@ScheduleWorkoutActivity.startDate = Timestamp.fromMillis(intent.getLongExtra("extra_workout_start_date", System.currentTimeMillis()))
        elraLorLocalId = intent.getLongExtra("extra_plan_definition_local_id", 0L)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.title = getString(R.string.plan_workout)
        toolbar.applyStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)
        start_date_value.setOnClickListener(ScheduleWorkoutClickListener(this, 1))
        plan_workout_button.setOnClickListener(ScheduleWorkoutClickListener(this, 0))

        if (!userDetails.hasLocalCoachClient()) {
            plan_workout_button.applyStatusBarInsets()
        }

        // amountOfWeeks is still 0 here, so the end date first shows one day before the start
        // until a spinner selection calls updateDates again.
        updateDates()

        presenter.view = this

        val subscription = presenter.elraLorRepository
                .findByLocalId(getElraLorLocalId())
                .applySchedulers()
                .subscribeToResult({
                    // A null lookup result leaves the screen showing only the initial dates.
                    if (it != null) {
                        showWorkoutName(it.name)
                        showDifficulty(it.difficulty)
                        showWorkoutImage(it.thumbnailUrl)
                        showSelectedDays(it.dayCount)
                        showAmountOfWeeks(it.amountOfWeeks)
                    }
                })
        // Kept in the presenter's CompositeSubscription so onPause can unsubscribe it.
        presenter.subscriptions.add(subscription)
    }

    override fun onPause() {
        super.onPause()

        presenter.subscriptions.clear()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate and overwrites the intent-derived start date and local id with the
        // saved values.
        startDate = Timestamp.fromMillis(savedInstanceState.getLong("extra_workout_start_date"))
        elraLorLocalId = savedInstanceState.getLong("extra_plan_definition_local_id")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("extra_workout_user_weights", intent.getSerializableExtra("extra_workout_user_weights") as List<UserWeight> as Serializable)
        // Keys mirror the intent extra names, so onRestoreInstanceState reads them back with the
        // same strings.
        outState.putLong("extra_plan_definition_local_id", elraLorLocalId)
        outState.putLong("extra_workout_start_date", startDate.getMillis())
    }

    override fun showSelectedDays(days: Int) {
        // One day means today's weekday; otherwise the first days entries of a spread-out order
        // are taken, e.g. 3 gives Monday, Wednesday, Friday and 5 adds Saturday and Tuesday; the
        // array holds seven entries, so days must be at most 7.
        val selectedDays: List<Int> = if (days == 1) {
            listOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        } else {
            val mondayFirstConsecutiveWeekDays = intArrayOf(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.TUESDAY, Calendar.THURSDAY, Calendar.SUNDAY)
            (0 until days).map { mondayFirstConsecutiveWeekDays[it] }
        }

        workout_days_widget.setSelectedDays(selectedDays.toIntArray())
    }

    override fun showAssignedMessage(numberOfDays: Int) {
        // The plural form is chosen by numberOfDays, which also fills the number in the message.
        val message = resources.getQuantityString(R.plurals.workout_assigned_successfully, numberOfDays, numberOfDays)
        Toast.makeText(this@ScheduleWorkoutActivity, message, Toast.LENGTH_LONG).show()
    }
}
