/*
 * A header list item that holds a logo URL, an optional background URL and a background type; it
 * always reports id 0 and view type Int.MAX_VALUE.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem

class CustomHomeScreenHeaderItem(
    val logoUrl: String = "",
    val backgroundUrl: String? = null,
    val type: BackgroundType = BackgroundType.NONE
) : ListItem {

    enum class BackgroundType(
        val type: String
    ) {
        COLOR("color"), IMAGE("image"), NONE("");

        companion object {
            fun fromType(typeName: String): BackgroundType {
                // An unrecognised type string maps to COLOR, not NONE; only "" matches NONE.
                return BackgroundType.values().firstOrNull { typeName == it.type } ?: COLOR
            }
        }
    }

    val clubFeatures = ClubFeatures()

    override fun getItemId(): Long = 0

    override fun getViewType(): Int = Int.MAX_VALUE
}
