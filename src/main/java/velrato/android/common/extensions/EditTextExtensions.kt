package velrato.android.common.extensions

import android.text.TextWatcher
import android.widget.EditText
import app.listeners.InRangeFocusListener
import kotlin.jvm.internal.Ref

/**
 * Reports every number typed, clamped to minValue..maxValue (either bound may be null); a clamped
 * value is also written back into the field. When the field loses focus while empty,
 * defaultValue is written into it. onFocusChanged gets every focus change.
 */
fun EditText.addInRangeTextWatcher(
    minValue: Int?,
    maxValue: Int?,
    onValueChanged: (Int) -> Unit,
    defaultValue: Int = minValue ?: 0,
    onFocusChanged: (Boolean) -> Unit = NoOpBooleanListener,
) {
    val valueSetter = EditTextValueSetter(this)
    // The watcher reads itself from this ref, so it can detach itself while rewriting the text.
    val watcherRef = Ref.ObjectRef<TextWatcher?>()
    watcherRef.element = InRangeTextWatcher(maxValue, valueSetter, watcherRef, minValue, onValueChanged)
    addTextChangedListener(watcherRef.element)

    @Suppress("UNCHECKED_CAST")
    onFocusChangeListener = InRangeFocusListener(
        this,
        valueSetter as (Any?, String) -> Unit,
        watcherRef as Ref.ObjectRef<Any?>,
        defaultValue,
        onFocusChanged,
    )
}
