package velrato.android.common.data.db

/**
 * Thrown by a cursor mapper for a row it cannot map; list mappings skip such rows.
 */
class InvalidCursorException(cause: Exception) : RuntimeException(cause.message, cause)
