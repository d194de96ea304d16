package velrato.android.common.domain.api

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Error types the API names in an answer's "errors" list, by their technical name; [messageId]
 * is the message the user is shown for it.
 */
enum class ApiError(val technicalName: String, @StringRes val messageId: Int) {
    EMAIL_INVALID("email_invalid", R.string.email_invalid),
    EMAIL_TOO_SHORT("email_too_short", R.string.api_error_email_too_short),
    EMAIL_TOO_LONG("email_too_long", R.string.api_error_email_too_long),
    EMAIL_REQUIRED("email_required", R.string.api_error_email_required),
    EMAIL_IN_USE("email_in_use", R.string.api_error_email_in_use),
    EMAIL_IN_USE_CONNECT_ALLOWED("email_in_use_connect_allowed", R.string.api_error_email_in_use_connect_allowed),
    PASSWORD_INVALID_CHARS("password_invalid_chars", R.string.api_error_password_invalid_chars),
    PASSWORD_TOO_LONG("password_too_long", R.string.api_error_password_too_long),
    PASSWORD_TOO_SHORT("password_too_short", R.string.api_error_password_too_short),
    PASSWORD_REQUIRED("password_required", R.string.api_error_password_required),
    UNEXPECTED("unexpected", R.string.api_error_unexpected)
}
