package velrato.android.common.domain.model.club.customhomescreensettings

/**
 * How a club's custom home screen looks. Colours are hex strings without '#'.
 */
class CustomHomeScreenSettings(
    val clubId: Long,
    val backgroundColor: String?,
    val horizontalTextAlignment: String?,
    val textShadowEnabled: Boolean,
    val itemsPerRow: Int,
    val tileShape: String?,
    val headerBackground: String?,
    val useBackgroundImage: Boolean,
    val backgroundImage: String?,
    val backgroundOverlayColor: String?,
    val backgroundOverlayOpacity: Float?,
    val homescreenTileBorderColor: String?
)
