/*
 * Replaces an EditText's whole content with a new string. When a watcher is given, it is detached
 * around the edit so that the replacement does not fire that watcher's callbacks.
 */
package velrato.android.common.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class EditTextValueSetter(private val editText: EditText) : (TextWatcher?, String) -> Unit {

    override fun invoke(watcher: TextWatcher?, newValue: String) {
        val editable: Editable = editText.editableText
        if (watcher != null) {
            editText.removeTextChangedListener(watcher)
            editable.replace(0, editable.length, newValue)
            editText.addTextChangedListener(watcher)
        } else {
            editable.replace(0, editable.length, newValue)
        }
    }
}
