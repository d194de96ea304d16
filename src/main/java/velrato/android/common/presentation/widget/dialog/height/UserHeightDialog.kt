/*
 * Takes a height either in one centimetre field or in feet and inch fields, chosen once from the
 * metric preference. initViews shows only the matching fields and fills them from the stored
 * profile.length value. The getters read the fields back into whole centimetres or a Height.
 */
package velrato.android.common.presentation.widget.dialog.height

import android.content.Context
import android.view.View
import android.widget.EditText
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlin.math.roundToInt

/**
 * Height input in the user's length unit: centimetres when metric, else feet and inches. Opens with
 * the stored height. Validation is left to the OK listener.
 */
class UserHeightDialog(context: Context) : OkCancelDialog(context) {

    /**
     * Read once at construction, so a unit change while the dialog exists doesn't switch its
     * fields.
     */
    private val metric = VelratoAppBase.prefs.isMetric

    init {
        setTitle(R.string.widget_height)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_user_height

    override fun initViews() {
        val stored = VelratoAppBase.prefs.preferences.getFloat("profile.length", Float.NaN)
        if (metric) {
            findViewById<View>(R.id.metric_input_container)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.imperial_input_container)!!.visibility = View.GONE
            // A missing (NaN) or non-positive stored value leaves the field empty.
            if (!stored.isNaN() && stored > 0) {
                findViewById<EditText>(R.id.height_cm)!!.setText(stored.roundToInt().toString())
            }
        } else {
            findViewById<View>(R.id.metric_input_container)!!.visibility = View.GONE
            findViewById<View>(R.id.imperial_input_container)!!.visibility = View.VISIBLE
            if (!stored.isNaN() && stored > 0) {
                // The stored value is taken as inches here, e.g. 70.4 rounds to 70 and shows 5
                // feet 10 inches.
                val inches = stored.roundToInt()
                findViewById<EditText>(R.id.height_feet)!!.setText((inches / INCHES_PER_FOOT).toString())
                findViewById<EditText>(R.id.height_inch)!!.setText((inches % INCHES_PER_FOOT).toString())
            }
        }
    }

    fun isMetric(): Boolean = metric

    /** The entered height in whole centimetres; 0 when a field is empty or not a number. */
    fun getHeightInCm(): Int =
        if (metric) readInt(R.id.height_cm) else Height(totalInches(), HeightUnit.INCH).centimetersRoundedValue

    /** The entered height in the dialog's unit. */
    fun getHeight(): Height =
        if (metric) Height(readInt(R.id.height_cm), HeightUnit.CM) else Height(totalInches(), HeightUnit.INCH)

    fun getSelectedHeight(): Height = getHeight()

    /**
     * An empty field counts as 0, e.g. 5 feet and an empty inch field give 60 inches.
     */
    private fun totalInches(): Int = readInt(R.id.height_feet) * INCHES_PER_FOOT + readInt(R.id.height_inch)

    /**
     * Text that isn't a whole number, such as "5.5", reads as 0.
     */
    private fun readInt(id: Int): Int = findViewById<EditText>(id)!!.text.toString().trim().toIntOrNull() ?: 0

    companion object {
        private const val INCHES_PER_FOOT = 12
    }
}
