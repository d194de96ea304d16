package velrato.android.common.extensions

import android.app.Application
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings card's number input: typed values are clamped to the range and written back. */
@RunWith(RobolectricTestRunner::class)
class InRangeTextWatcherTest {

    private val editText = EditText(RuntimeEnvironment.getApplication())
    private val reported = mutableListOf<Int>()

    @Test
    fun clampsOutOfRangeValuesAndWritesThemBack() {
        editText.addInRangeTextWatcher(10, 300, { reported += it })
        editText.setText("500")
        editText.setText("3")
        editText.setText("42")
        assertEquals(listOf(300, 10, 42), reported)
        assertEquals("42", editText.text.toString())
    }

    @Test
    fun ignoresTextThatIsNotANumber() {
        editText.addInRangeTextWatcher(null, null, { reported += it })
        editText.setText("")
        editText.setText("99999999999")
        assertEquals(emptyList<Int>(), reported)
    }

    /** The default is written with the watcher detached, so it is not reported as a typed value. */
    @Test
    fun writesTheDefaultWhenLeftEmpty() {
        val focusChanges = mutableListOf<Boolean>()
        editText.addInRangeTextWatcher(10, 300, { reported += it }, 20) { focusChanges += it }
        editText.setText("")
        editText.onFocusChangeListener.onFocusChange(editText, false)
        assertEquals("20", editText.text.toString())
        assertEquals(emptyList<Int>(), reported)
        assertEquals(listOf(false), focusChanges)
    }
}
