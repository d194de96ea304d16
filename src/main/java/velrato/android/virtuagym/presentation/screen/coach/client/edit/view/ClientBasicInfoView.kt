package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The form with a client's name, contact details, birth date, language and gender.
 */
interface ClientBasicInfoView {

    fun getFirstName(): String

    fun getLastName(): String

    fun getEmail(): String

    fun getPhoneNumber(): String

    /** Null while no birth date was picked. */
    fun getBirthDate(): Date?

    fun getSelectedLocale(): Locale

    fun getGender(): Gender?

    fun setFirstName(firstName: String)

    fun setLastName(lastName: String)

    fun setEmail(email: String)

    fun setPhoneMobile(phoneMobile: String)

    fun setBirthday(birthday: Date)

    /** Opens a date picker on [calendar]'s day; [now] is the latest day it offers. */
    fun showDatePickerDialog(calendar: Calendar, now: Timestamp)

    fun goToNextStep()
}
