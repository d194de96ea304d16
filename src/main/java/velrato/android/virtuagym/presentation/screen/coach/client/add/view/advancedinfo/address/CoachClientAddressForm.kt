/*
 * Inflates the address form into itself and fills the country spinner with names in the order of
 * ClientAddressPresenter's sorted code list. A spinner position is therefore also an index into
 * countryCodes. The device's country is preselected when it is in that list. The getters and
 * setters look up the text fields by id on each call.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The address part of the add-client step; the country is picked from a list that opens on the
 * device's country.
 */
class CoachClientAddressForm(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ClientAddressPresenter.View {

    private val presenter = ClientAddressPresenter()

    /**
     * Computed once per form; spinner positions map one to one onto this list.
     */
    private val countryCodes = presenter.getCountryCodes()

    private val countrySpinner: Spinner

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_coach_client_address_form, this, true)
        countrySpinner = findViewById(R.id.country)!!
        countrySpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, countryCodes.map { presenter.getCountryName(it) })
        // indexOf gives -1 when the device's country is not in the list, for example "" from a
        // locale without a country, and the spinner then stays at its first item.
        val defaultPosition = countryCodes.indexOf(presenter.getDefaultCountryCode())
        if (defaultPosition >= 0) {
            countrySpinner.setSelection(defaultPosition)
        }
    }

    private fun field(id: Int): EditText = findViewById(id)!!

    override fun getStreetName(): String = field(R.id.street_name).text.toString()

    override fun getStreetExtra(): String = field(R.id.street_extra).text.toString()

    override fun getZipcode(): String = field(R.id.zipcode).text.toString()

    override fun getCity(): String = field(R.id.city).text.toString()

    /**
     * The spinner reports -1 when nothing is selected, and getOrNull turns that into "".
     */
    override fun getSelectedCountryCode(): String =
            countryCodes.getOrNull(countrySpinner.selectedItemPosition) ?: ""

    override fun setStreetName(streetName: String) = field(R.id.street_name).setText(streetName)

    override fun setZipcode(zipcode: String) = field(R.id.zipcode).setText(zipcode)

    override fun setCity(city: String) = field(R.id.city).setText(city)
}
