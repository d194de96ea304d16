package velrato.android.common.domain.api

/**
 * Error types the API names in an answer's "errors" list, by their technical name.
 */
enum class ApiError(val technicalName: String) {
    EMAIL_INVALID("email_invalid"),
    EMAIL_TOO_SHORT("email_too_short"),
    EMAIL_TOO_LONG("email_too_long"),
    EMAIL_REQUIRED("email_required"),
    EMAIL_IN_USE("email_in_use"),
    EMAIL_IN_USE_CONNECT_ALLOWED("email_in_use_connect_allowed"),
    PASSWORD_INVALID_CHARS("password_invalid_chars"),
    PASSWORD_TOO_LONG("password_too_long"),
    PASSWORD_TOO_SHORT("password_too_short"),
    PASSWORD_REQUIRED("password_required"),
    UNEXPECTED("unexpected")
}
