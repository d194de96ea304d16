package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model

import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Makes a check-in barcode of what the user typed: 13 digits are an EAN-13 code, other text a
 * Code 128 code. A blank barcode is refused with the message to show.
 */
class CheckInBarcodeCreateInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun createBarcode(barcode: String, name: String?): CheckInBarcode {
        val value = barcode.trim()
        if (value.isEmpty()) {
            throw IllegalArgumentException(resourceRetriever.getString(R.string.checkin_barcode_required))
        }
        val type = if (value.length == 13 && value.all { it.isDigit() }) BarcodeType.EAN_13 else BarcodeType.CODE_128
        return CheckInBarcode(NEW_ID, value, type, name?.trim()?.takeIf { it.isNotEmpty() })
    }

    companion object {
        /** Not stored yet: the database gives the id. */
        const val NEW_ID = 0L
    }
}
