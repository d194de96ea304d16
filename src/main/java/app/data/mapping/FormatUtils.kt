package app.data.mapping

import java.util.Arrays

object FormatUtils {

    // Formats with the first [count] arguments; [expression] names the result in the null-check message
    @JvmStatic
    fun format(args: Array<Any?>, count: Int, format: String, expression: String): String {
        // Only the first count arguments are passed; a count larger than args.size pads with
        // nulls, so a missing value prints as "null".
        val formatted: String? = String.format(format, *Arrays.copyOf(args, count))
        return formatted ?: throw NullPointerException("$expression must not be null")
    }
}
