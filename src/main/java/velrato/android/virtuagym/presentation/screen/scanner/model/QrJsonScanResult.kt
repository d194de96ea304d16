package velrato.android.virtuagym.presentation.screen.scanner.model

/**
 * What a scanned JSON code added: the number of activities put in the diary, the number of body
 * metric values, and the type of the first body metric (the tracker to open).
 */
data class QrJsonScanResult(
    val diary: Int,
    val progressTracker: Int,
    val progressTrackerName: String?
)
