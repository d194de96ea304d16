package velrato.android.common.presentation.widget.dialog.date

import android.content.Context
import android.widget.DatePicker
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Calendar

/**
 * OK/cancel dialog around a date picker. [minimumDate] and [timestamp] bound the selectable days
 * (earliest and latest) unless [isAllowAnyDate] is set. The OK button takes [accentColor] when
 * [isAccentEnabled].
 */
class DatePickerDialog(context: Context) : OkCancelDialog(context) {

    val selectedCalendar: Calendar = Calendar.getInstance()

    var minimumDate: Timestamp? = null

    /** Latest selectable day. */
    var timestamp: Timestamp? = null

    var isAllowAnyDate = false

    var accentColor: Int? = null

    var isAccentEnabled = false

    var highlightColor: Int?
        get() = accentColor
        set(value) {
            accentColor = value
        }

    var useHighlightColor: Boolean
        get() = isAccentEnabled
        set(value) {
            isAccentEnabled = value
        }

    private var datePicker: DatePicker? = null

    override fun getLayoutResId(): Int = R.layout.dialog_date_picker

    override fun initViews() {
        val picker = findViewById<DatePicker>(R.id.datepicker)!!
        datePicker = picker
        if (!isAllowAnyDate) {
            minimumDate?.let { picker.minDate = it.getMillis() }
            timestamp?.let { picker.maxDate = it.getMillis() }
        }
        picker.init(
            selectedCalendar.get(Calendar.YEAR),
            selectedCalendar.get(Calendar.MONTH),
            selectedCalendar.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day -> selectedCalendar.set(year, month, day) }
        // The picker may have clamped the date to its bounds.
        selectedCalendar.set(picker.year, picker.month, picker.dayOfMonth)
        val color = accentColor
        if (isAccentEnabled && color != null) {
            okButton.setTextColor(color)
            cancelButton.setTextColor(color)
        }
    }

    fun setDate(calendar: Calendar) {
        selectedCalendar.timeInMillis = calendar.timeInMillis
        datePicker?.updateDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun setSelectedDate(calendar: Calendar) = setDate(calendar)

    fun getSelectedDate(): Calendar = getCalendar()

    /** A copy of the picked day, so later changes in the dialog don't reach the caller. */
    fun getCalendar(): Calendar = selectedCalendar.clone() as Calendar
}
