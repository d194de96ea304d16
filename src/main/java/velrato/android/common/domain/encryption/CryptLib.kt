package velrato.android.common.domain.encryption

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-CBC for payloads that another party decrypts with the same superclub's key. The output
 * is Base64 of a random 16-byte IV followed by the cipher text.
 */
class CryptLib {

    /** The key of a superclub: SHA-256 of its id. */
    fun generateKey(superclubId: Long): SecretKeySpec =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(superclubId.toString().toByteArray()), "AES")

    fun encrypt(plainText: String, key: SecretKeySpec): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(plainText.toByteArray()), Base64.NO_WRAP)
    }
}
