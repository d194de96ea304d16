/*
 * Filters text entering an EditText one code point at a time, so a surrogate pair, as most emoji
 * are, is kept or dropped as a whole. filter walks the inserted range, asks isAllowed about each
 * code point and returns the kept text only when something was dropped. isAllowed picks the rule
 * for the filter's type.
 */
package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops typed or pasted characters that [type] does not allow and keeps the rest, e.g. with
 * [InputFilterType.EMAIL] "a b@c" becomes "ab@c".
 */
class CustomInputFilter(private val type: InputFilterType) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        var changed = false
        var i = start
        while (i < end) {
            val codePoint = Character.codePointAt(source, i)
            // Steps by 1 for a single char and by 2 for a surrogate pair, so i never lands between
            // the two halves.
            val length = Character.charCount(codePoint)
            if (isAllowed(codePoint)) {
                kept.append(source, i, i + length)
            } else {
                changed = true
            }
            i += length
        }
        // Null keeps the source as it is, with its spans.
        return if (changed) kept.toString() else null
    }

    fun isAllowed(codePoint: Int): Boolean = when (type) {
        InputFilterType.NO_EMOJI -> !isEmoji(codePoint)
        // isLetterOrDigit also accepts non-Latin letters, so the test against 0x80 comes first to
        // keep e-mail input to ASCII; e.g. "é" is dropped while "e" is kept.
        InputFilterType.EMAIL -> codePoint < ASCII_LIMIT && (Character.isLetterOrDigit(codePoint) || EMAIL_SYMBOLS.indexOf(codePoint.toChar()) >= 0)
        // 0x21 to 0x7E leaves out the space (0x20), control characters and everything beyond
        // ASCII.
        InputFilterType.ASCII -> codePoint in FIRST_PRINTABLE_NON_SPACE..LAST_PRINTABLE
    }

    private fun isEmoji(codePoint: Int): Boolean {
        // A lone surrogate counts as emoji, as do a symbol of the OTHER_SYMBOL type, the
        // zero-width joiner that links emoji sequences and the variation selectors that pick emoji
        // style.
        val kind = Character.getType(codePoint)
        return kind == Character.SURROGATE.toInt() ||
            kind == Character.OTHER_SYMBOL.toInt() ||
            codePoint == ZERO_WIDTH_JOINER ||
            codePoint in VARIATION_SELECTORS
    }

    companion object {
        private const val ASCII_LIMIT = 0x80
        private const val FIRST_PRINTABLE_NON_SPACE = 0x21
        private const val LAST_PRINTABLE = 0x7E
        private const val ZERO_WIDTH_JOINER = 0x200D
        private val VARIATION_SELECTORS = 0xFE00..0xFE0F
        private const val EMAIL_SYMBOLS = "@.!#$%&'*+-/=?^_`{|}~"
    }
}
