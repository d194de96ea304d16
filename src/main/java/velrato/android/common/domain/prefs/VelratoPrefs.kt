package velrato.android.common.domain.prefs

import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashSet
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import velrato.android.virtuagym.BuildFlavourConfig

/**
 * The app's key/value store over one [SharedPreferences] file. Profile, primary club, feature and
 * member values live here under dotted keys ("profile.", "primary_club.", "feature.", "member.").
 * The password is stored encrypted with a key derived from [prefsKey].
 */
class VelratoPrefs(@JvmField val preferences: SharedPreferences, private val prefsKey: String) {

    companion object {
        const val AUTH_TYPE_NONE = "authtype.none"
        const val AUTH_TYPE_BASIC = "authtype.basic"
        const val AUTH_VG_OAUTH = "authtype.vg_oauth"
        const val DEFAULT_AUTH_TYPE = AUTH_TYPE_NONE

        private const val KEY_AUTH_TYPE = "profile.authtype"
        private const val KEY_USER_ID = "profile.userid"
        private const val KEY_EMAIL = "profile.email"
        private const val KEY_PASSWORD = "profile.password"
        private const val KEY_TOKEN = "profile.token"
        private const val KEY_SESSION_ID = "profile.session_id"
        private const val KEY_PRO_USER = "profile.prouser"
        private const val KEY_LENGTH_METRIC = "profile.length_uses_metric"
        private const val KEY_WEIGHT_METRIC = "profile.weight_uses_metric"
        private const val KEY_PRIMARY_CLUB = "profile.primary_club"
        private const val KEY_CLUBS = "profile.clubs"
        private const val KEY_BIRTHDATE = "profile.birthdate"
        private const val KEY_SELECTED_METRICS = "profile.selected_metrics_array"
        private const val KEY_MEMBER_ID = "member.member_id"
        private const val KEY_TEST_ACCOUNT_CLUB_ID = "test_account_club_id"
        private const val KEY_APPLE_TEST_ACCOUNT = "profile.is_apple_test_account"
        private const val KEY_CONNECTED_DEVICES = "device.saved_connected_devices"

        /** Body metrics shown when the user never picked any. */
        val DEFAULT_SELECTED_METRICS = listOf("weight", "bodyfat", "bmi")

        /**
         * Removes every key of [sharedPreferences] that starts with [prefix], in one commit.
         */
        @JvmStatic
        fun removeByPrefix(sharedPreferences: SharedPreferences, prefix: String) {
            val editor = sharedPreferences.edit()
            sharedPreferences.all.keys
                .filter { it.startsWith(prefix) }
                .forEach { editor.remove(it) }
            editor.commit()
        }
    }

    // region plain values

    fun contains(key: String): Boolean = preferences.contains(key)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    fun getStringSet(key: String, defaultValue: Set<String>): Set<String> =
        preferences.getStringSet(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    /**
     * Stores [value] under the SharedPreferences type that matches its class; null removes the key.
     */
    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun removeByPrefix(prefix: String) = removeByPrefix(preferences, prefix)

    // endregion

    // region account

    fun getAuthType(): String? = preferences.getString(KEY_AUTH_TYPE, null)

    /** The login name of Basic credentials: the e-mail address, which a username edit leaves as it is. */
    fun getUsername(): String? = email

    var email: String?
        get() = preferences.getString(KEY_EMAIL, null)
        set(value) = putString(KEY_EMAIL, value)

    fun getPassword(): String? {
        val stored = preferences.getString(KEY_PASSWORD, null) ?: return null
        return try {
            decrypt(stored)
        } catch (e: Exception) {
            null
        }
    }

    fun setPassword(password: String?) {
        putString(KEY_PASSWORD, password?.let { encrypt(it) })
    }

    var token: String?
        get() = preferences.getString(KEY_TOKEN, null)
        set(value) = putString(KEY_TOKEN, value)

    var sessionId: String?
        get() = preferences.getString(KEY_SESSION_ID, null)
        set(value) = putString(KEY_SESSION_ID, value)

    val userId: Int
        get() = preferences.getInt(KEY_USER_ID, 0)

    /**
     * Logged in once a user id has been stored for an account.
     */
    val isLoggedIn: Boolean
        get() = userId > 0

    val isProUser: Boolean
        get() = preferences.getBoolean(KEY_PRO_USER, false)

    /**
     * A member user has a member id at the primary club.
     */
    fun isMemberUser(): Boolean = currentMemberId > 0

    val currentMemberId: Long
        get() = preferences.getLong(KEY_MEMBER_ID, 0L)

    val clubId: Long
        get() = preferences.getLong(KEY_PRIMARY_CLUB, 0L)

    fun hasPrimaryClub(): Boolean = preferences.contains(KEY_PRIMARY_CLUB)

    /**
     * A club member when the primary club is one of the user's clubs.
     */
    val isClubMember: Boolean
        get() = clubId > 0 && hasClubId(clubId, KEY_CLUBS)

    /**
     * Whether [clubId] is in the pipe-separated id list stored under [key].
     */
    fun hasClubId(clubId: Long, key: String): Boolean {
        val ids = getString(key, "")
        return ids.split("|").any { it.isNotEmpty() && it.toLongOrNull() == clubId }
    }

    /**
     * A club's own branded app build (as opposed to the platform app); it sells no third-party
     * products unless the club takes part in their affiliate programme.
     */
    val isMarketingApp: Boolean
        get() = BuildFlavourConfig.isFlavourBuild

    /** The club id the test account acts in; 0 when none. */
    val testAccountClubId: Int
        get() = preferences.getInt(KEY_TEST_ACCOUNT_CLUB_ID, 0)

    fun hasTestAccountClubId(): Boolean = testAccountClubId > 0

    val isAppleTestAccount: Boolean
        get() = preferences.getBoolean(KEY_APPLE_TEST_ACCOUNT, false)

    // endregion

    // region units

    val isMetric: Boolean
        get() = preferences.getBoolean(KEY_LENGTH_METRIC, true)

    fun setMetric(metric: Boolean) = putBoolean(KEY_LENGTH_METRIC, metric)

    val isWeightMetric: Boolean
        get() = preferences.getBoolean(KEY_WEIGHT_METRIC, true)

    fun setUserHeight(height: Float) {
        preferences.edit().putFloat("profile.length", height).apply()
    }

    fun setUserWeight(weight: Float) {
        preferences.edit().putFloat("profile.weight", weight).apply()
    }

    // endregion

    // region dates

    /** Today at 00:00 in the device's time zone. */
    fun getTodayTimeStamp(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * The stored birth date ("dd-MM-yyyy"); today when none is stored or it can't be parsed.
     */
    fun getBirthday(): Calendar {
        val calendar = Calendar.getInstance()
        val stored = getString(KEY_BIRTHDATE) ?: return calendar
        try {
            val date = SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(stored)
            if (date != null) {
                calendar.time = date
            }
        } catch (e: ParseException) {
            // keep today
        }
        return calendar
    }

    // endregion

    // region body metrics

    /**
     * The body metric keys the user tracks, in order; stored as one comma-separated string.
     */
    var bodyMetrics: LinkedHashSet<String>
        get() {
            val stored = getString(KEY_SELECTED_METRICS, "")
            return stored.split(",").filter { it.isNotEmpty() }.toCollection(LinkedHashSet())
        }
        set(value) = putString(KEY_SELECTED_METRICS, value.joinToString(","))

    /** Stores the metrics the user chose, as a change of the profile that the next user sync sends. */
    fun saveSelectedMetrics(metrics: Collection<String>) {
        bodyMetrics = LinkedHashSet(metrics)
        putLong("profile.lastmodified", System.currentTimeMillis())
    }

    /**
     * The selected body metrics, or the defaults when none are selected.
     */
    val defaultSelectTypes: List<String>
        get() = bodyMetrics.toList().ifEmpty { DEFAULT_SELECTED_METRICS }

    // endregion

    // region devices

    fun getSavedConnectedDevices(): MutableList<String> =
        getString(KEY_CONNECTED_DEVICES, "").split(",").filter { it.isNotEmpty() }.toMutableList()

    /** Stores the device categories once each, in the given order. */
    fun setSavedConnectedDevices(devices: List<String>) {
        putString(KEY_CONNECTED_DEVICES, devices.distinct().joinToString(","))
    }

    // endregion

    private fun secretKey(): SecretKeySpec {
        val digest = MessageDigest.getInstance("SHA-256").digest(prefsKey.toByteArray(Charsets.UTF_8))
        return SecretKeySpec(digest.copyOf(16), "AES")
    }

    private fun encrypt(plain: String): String {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    private fun decrypt(stored: String): String {
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), IvParameterSpec(bytes.copyOfRange(0, 16)))
        return String(cipher.doFinal(bytes.copyOfRange(16, bytes.size)), Charsets.UTF_8)
    }
}
