/*
 * Calls WeightConverter and LengthConverter with round values and checks the results within small
 * float deltas. It then formats 1 January 1970 with DateFormatter while the default locale is
 * Arabic (Egypt), and expects ASCII digits in both hyphenated patterns.
 */
package velrato.android.common.domain.conversion

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import java.util.Calendar
import java.util.Locale

/** Weight and length conversions between the metric and imperial systems, and stored date text. */
@RunWith(RobolectricTestRunner::class)
class UnitConversionTest {

    private val weightConverter = WeightConverter()

    @Test
    fun weightConvertsBetweenKilogramsAndPounds() {
        // 100 kg is about 220.462 lb and 100 lb is about 45.359 kg, each checked to within 0.001.
        assertEquals(220.462f, weightConverter.kgToLbs(100f), 0.001f)
        assertEquals(45.359f, weightConverter.lbsToKg(100f), 0.001f)
        val pounds = weightConverter.convertToLbs(Weight(80f, WeightUnit.KG))
        assertEquals(WeightUnit.LBS, pounds.unit)
        // 80 kg comes out as about 176.37 lb, and converting that back must land within 0.001 of
        // 80.
        assertEquals(176.37f, pounds.value, 0.01f)
        assertEquals(Weight(80f, WeightUnit.KG).value, weightConverter.convertToKg(pounds).value, 0.001f)
        // already in the asked unit: returned as it is
        assertSame(pounds, weightConverter.convertToLbs(pounds))
    }

    @Test
    fun lengthConvertsBetweenCentimetresAndInches() {
        assertEquals(70.866f, LengthConverter.cmToInches(180), 0.001f)
        assertEquals(177.8f, LengthConverter.inchesToCm(70), 0.001f)
        // 70 inches is 177.8 cm, which rounds to 178; 180.6 cm rounds up to 181.
        assertEquals(178, Height(70, HeightUnit.INCH).centimetersRoundedValue)
        assertEquals(181, Height(180.6f, HeightUnit.CM).centimetersRoundedValue)
    }

    @Test
    fun numericDatesKeepAsciiDigitsWhateverTheLocale() {
        val default = Locale.getDefault()
        // The default locale is changed for this test only; the finally block restores it even
        // when an assertion fails.
        Locale.setDefault(Locale("ar", "EG"))
        try {
            val day = Timestamp.fromMillis(Calendar.getInstance().apply {
                clear()
                set(1970, Calendar.JANUARY, 1)
            }.timeInMillis)
            val formatter = DateFormatter()
            assertEquals("01-01-1970", formatter.format(DateFormatter.DateFormat._01_01_1970_HYPHENATED, day))
            assertEquals("1970-01-01", formatter.format(DateFormatter.DateFormat._1970_01_01_HYPHENATED, day))
        } finally {
            Locale.setDefault(default)
        }
    }
}
