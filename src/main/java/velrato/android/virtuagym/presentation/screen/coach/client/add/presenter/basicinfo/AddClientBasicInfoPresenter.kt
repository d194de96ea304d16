/*
 * Supports the basic-info step of adding a client. It lists the supported languages and opens a
 * birth-date picker. It then passes the next action on to the view. The view must be assigned
 * before showDatePicker or onNextClicked is called.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo

import velrato.android.common.data.Gender
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import java.util.ArrayList
import javax.inject.Inject

class AddClientBasicInfoPresenter @Inject constructor() {

    lateinit var view: ClientBasicInfoView

    @Inject
    lateinit var clubFeatures: ClubFeatures

    var gender = Gender.MALE

    var isMale: Boolean = true

    fun getLanguageNames(): List<String> {
        val languageNames = ArrayList<String>()
        for (locale in Language.getSupportedLocales()) {
            languageNames.add(locale.displayLanguage)
        }
        // The result is deduplicated before sorting, because several supported locales can share
        // one display language.
        return languageNames.distinct().sorted()
    }

    fun showDatePicker() {
        val currentTimestamp = Timestamp.Factory
        val baseDate = currentTimestamp.now()
        val calendar = baseDate.toCalendar(baseDate)
        val currentDate = view.getBirthDate()

        if (currentDate != null) {
            calendar.time = currentDate
        } else {
            // With no birth date entered, the picker opens on 1 January 1980, since Calendar
            // months count from zero (1 - 1 = 0).
            calendar.set(1980, 1 - 1, 1)
        }

        view.showDatePickerDialog(calendar, currentTimestamp.now())
    }

    fun onNextClicked() {
        view.goToNextStep()
    }
}
