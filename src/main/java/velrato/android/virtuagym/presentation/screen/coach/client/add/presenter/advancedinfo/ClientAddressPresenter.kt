package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import java.util.Locale
import javax.inject.Inject

/**
 * The countries a client's address can be in, by name, with the device's country first chosen.
 */
class ClientAddressPresenter @Inject constructor() {

    interface View {
        fun getStreetName(): String
        fun getStreetExtra(): String
        fun getZipcode(): String
        fun getCity(): String
        /** ISO 3166 code of the chosen country, "" when none is chosen. */
        fun getSelectedCountryCode(): String
        fun setStreetName(streetName: String)
        fun setZipcode(zipcode: String)
        fun setCity(city: String)
    }

    /** ISO country codes, sorted by their name in the device's language. */
    fun getCountryCodes(): List<String> =
            Locale.getISOCountries().sortedBy { Locale("", it).displayCountry }

    fun getCountryName(countryCode: String): String = Locale("", countryCode).displayCountry

    fun getDefaultCountryCode(): String = Locale.getDefault().country
}
