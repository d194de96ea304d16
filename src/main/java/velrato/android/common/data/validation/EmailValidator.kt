package velrato.android.common.data.validation

import android.util.Patterns

object EmailValidator {

    /** Whether the text has the form of an e-mail address; surrounding spaces do not count. */
    fun isValid(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}
