/*
 * When the EditText loses focus while empty, writes defaultValue back through
 * disableTextWatcherWhileEditing together with the watcher held in the shared ref. The ref is read
 * at that moment, so a watcher stored in it later is the one passed.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.Ref

internal class InRangeFocusListener(private val editText: EditText,
                                    private val disableTextWatcherWhileEditing: Function2<Any?, String, Unit>,
                                    private val valueTextWatcher: Ref.ObjectRef<Any?>,
                                    private val defaultValue: Int,
                                    private val onFocusChanged: Function1<Boolean, Unit>
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?,
                               hasFocus: Boolean
    ) {
        if (!hasFocus) {
            val text: CharSequence? = editText.text
            if (text == null || text.length == 0) {
                disableTextWatcherWhileEditing.invoke(valueTextWatcher.element, defaultValue.toString())
            }
        }
        // Runs on both gaining and losing focus, after any default has been written.
        onFocusChanged.invoke(hasFocus)
    }
}
