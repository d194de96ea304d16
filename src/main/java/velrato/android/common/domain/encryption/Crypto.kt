package velrato.android.common.domain.encryption

import java.security.MessageDigest

object Crypto {

    /**
     * A one-way code of the text: its SHA-256 digest in 64 lower-case hex digits. The same text
     * always gives the same code, so it can stand for a user id without showing it, as the
     * billing library asks for its obfuscated account id.
     */
    fun encrypt(text: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
}
