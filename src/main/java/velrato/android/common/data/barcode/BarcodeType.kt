package velrato.android.common.data.barcode

/** The format of a stored check-in barcode; [id] is the value kept in the database. */
enum class BarcodeType(val id: String) {
    QR_CODE("qr_code"),
    CODE_128("code_128"),
    CODE_39("code_39"),
    EAN_13("ean_13");

    companion object {
        /** An unknown stored value reads as a QR code, the format the app scans. */
        fun fromId(id: String): BarcodeType = values().firstOrNull { it.id == id } ?: QR_CODE
    }
}
