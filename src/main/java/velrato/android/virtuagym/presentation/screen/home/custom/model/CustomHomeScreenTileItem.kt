/*
 * Holds the data for one home screen tile; null label, icon URL and deeplink are turned into empty
 * strings, so those three properties are never null. The border color is recomputed on each read
 * from the club feature flag and preferences.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.graphics.Color
import androidx.annotation.ColorInt

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.parseColorOrDefault
import velrato.android.common.presentation.adapter.ListItem

class CustomHomeScreenTileItem(
    label: String? = null,
    iconUrl: String? = null,
    val backgroundHexColor: String? = null,
    deeplink: String? = null,
    val webAuthenticationMethod: String? = null,
    val isTextShadowEnabled: Boolean = false,
    val textAlignment: TextAlignment = TextAlignment.CENTER,
    val localIconResId: Int = 0
) : ListItem {

    val label = label ?: ""
    val iconUrl = iconUrl ?: ""
    val deeplink = deeplink ?: ""

    var isLabelEnabled = true
    var isIconEnabled = true

    val clubFeatures = ClubFeatures()
    val borderColor: Int
        @ColorInt
        get() = if (clubFeatures.isCustomHomescreenEnabled) {
            val hex = "#${VelratoAppBase.prefs.getString("primary_club.homescreen_tile_border_color", "")}"

            hex.parseColorOrDefault(Color.TRANSPARENT)
        } else {
            Color.WHITE
        }

    override fun getItemId(): Long = 0

    /**
     * This is one below the header item's view type, so tiles and the header never share a view
     * type.
     */
    override fun getViewType() = Int.MAX_VALUE - 1

    enum class TextAlignment(val alignment: String) {
        LEFT("left"), RIGHT("right"), CENTER("center");
    }
}
