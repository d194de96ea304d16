package velrato.android.features.zallafen.domain.model.onyx

/**
 * One raw notification from the scale, still to be decoded.
 */
class ZallaFenOnyxNewMeasurement(val packet: ByteArray)
