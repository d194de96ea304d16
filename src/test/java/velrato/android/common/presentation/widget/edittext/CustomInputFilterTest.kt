/*
 * Puts a CustomInputFilter of one type on a fresh EditText and returns the text that remains after
 * setText, which runs the filters.
 */
package velrato.android.common.presentation.widget.edittext

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Typed text keeps only what the filter type allows. */
@RunWith(RobolectricTestRunner::class)
class CustomInputFilterTest {

    private fun typed(type: InputFilterType, text: String): String {
        val editText = EditText(RuntimeEnvironment.getApplication())
        editText.filters = arrayOf(CustomInputFilter(type))
        editText.setText(text)
        return editText.text.toString()
    }

    @Test
    fun dropsWhatTheTypeDoesNotAllow() {
        // EMAIL drops the space and "é", and NO_EMOJI drops the emoji's surrogate pair but keeps
        // the space before it. ASCII drops the space and "ü" but keeps the underscore and the
        // digit.
        assertEquals("ab@c.d", typed(InputFilterType.EMAIL, "a b@c.dé"))
        assertEquals("Anne ", typed(InputFilterType.NO_EMOJI, "Anne \uD83D\uDE00"))
        assertEquals("user_1", typed(InputFilterType.ASCII, "user_1 ü"))
    }
}
