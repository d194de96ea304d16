package velrato.android.common.extensions

import android.app.Application
import android.text.TextWatcher
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.jvm.internal.Ref

/** The settings card's number input: typed values are clamped to the range and written back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the app class joins the build with the start issue
class InRangeTextWatcherTest {

    private val editText = EditText(RuntimeEnvironment.getApplication())
    private val reported = mutableListOf<Int>()

    private fun attach(min: Int?, max: Int?) {
        val ref = Ref.ObjectRef<TextWatcher?>()
        ref.element = InRangeTextWatcher(max, EditTextValueSetter(editText), ref, min) { reported += it }
        editText.addTextChangedListener(ref.element)
    }

    @Test
    fun clampsOutOfRangeValuesAndWritesThemBack() {
        attach(min = 10, max = 300)
        editText.setText("500")
        editText.setText("3")
        editText.setText("42")
        assertEquals(listOf(300, 10, 42), reported)
        assertEquals("42", editText.text.toString())
    }

    @Test
    fun ignoresTextThatIsNotANumber() {
        attach(min = null, max = null)
        editText.setText("")
        editText.setText("99999999999")
        assertEquals(emptyList<Int>(), reported)
    }
}
