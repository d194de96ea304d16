package velrato.android.common.data

import java.util.Locale

/**
 * The languages the app's content is offered in.
 */
object Language {

    private val SUPPORTED_LANGUAGES = listOf("en", "nl", "de", "fr", "es", "it", "pt", "ru")

    @JvmStatic
    fun getSupportedLocales(): List<Locale> = SUPPORTED_LANGUAGES.map { Locale(it) }

    /**
     * The device's locale when its language is supported, otherwise English.
     */
    @JvmStatic
    val supportedDeviceLocale: Locale
        get() {
            val deviceLocale = Locale.getDefault()
            return if (deviceLocale.language in SUPPORTED_LANGUAGES) deviceLocale else Locale.ENGLISH
        }

    @JvmStatic
    fun getLocale(): Locale = supportedDeviceLocale
}
