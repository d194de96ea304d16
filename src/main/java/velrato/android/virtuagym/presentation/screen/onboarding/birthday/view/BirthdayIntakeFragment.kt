/*
 * An intake step that asks the birth date with a date picker. onViewCreated injects, fills the
 * picker from the stored birthday and asks the host to validate the step on every change.
 * validateInput checks the minimum age, and onNextClicked stores the date in the profile before
 * moving on.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.birthday.view

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Calendar
import javax.inject.Inject

/**
 * Asks the birth date, starting at the stored one. Dates in the future can't be picked, and the
 * user must be at least [MIN_AGE] years old.
 */
class BirthdayIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    private lateinit var datePicker: DatePicker

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_BIRTHDAY

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
        setTitle(R.string.intake_birthday_title)

        val contentView = View.inflate(context, R.layout.fragment_intake_birthday, null)
        setContentView(contentView)
        datePicker = contentView.findViewById(R.id.intake_birthday)
        // The newest day that can be picked is today.
        datePicker.maxDate = System.currentTimeMillis()
        val birthday = VelratoAppBase.prefs.getBirthday()
        datePicker.init(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)) { _, _, _, _ ->
            listener?.validateCurrentStep()
        }
    }

    override fun validateInput(): Boolean {
        // The latest allowed birth moment: now minus MIN_AGE years, keeping the current time of
        // day.
        val latest = Calendar.getInstance().apply { add(Calendar.YEAR, -MIN_AGE) }
        // selectedDate is midnight of the picked day, so the birthday exactly MIN_AGE years ago
        // today passes because it falls before the current time, while the next day is after it
        // and fails.
        return !selectedDate().after(latest)
    }

    override fun onNextClicked() {
        userDetails.setUserBirthDate(selectedDate())
        goToNextPage()
    }

    private fun selectedDate(): Calendar = Calendar.getInstance().apply {
        // Clearing drops the time and other fields of the current instant, so the picked date
        // compares at midnight.
        clear()
        set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
    }

    companion object {
        const val MIN_AGE = 13
    }
}
