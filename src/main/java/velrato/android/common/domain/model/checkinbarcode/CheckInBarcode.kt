package velrato.android.common.domain.model.checkinbarcode

import velrato.android.common.data.barcode.BarcodeType

/**
 * A barcode the user checks in at the club with; [name] is the user's own label for it.
 */
class CheckInBarcode(val id: Long, val value: String, val type: BarcodeType, val name: String?)
