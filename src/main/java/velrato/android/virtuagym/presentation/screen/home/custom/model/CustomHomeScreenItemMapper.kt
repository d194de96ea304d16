/*
 * Turns one cursor row of the home screen item query into a CustomHomeScreenTileItem. The label,
 * picture key, background color, app link and web authentication method come from the row, and the
 * injected imageLoader turns the picture key into a thumbnail URL. Text shadow and alignment come
 * from primary club preferences instead, so every tile mapped while those values stay the same
 * shares them. imageLoader must be injected before mapCursor runs.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import android.text.TextUtils

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath

import javax.inject.Inject

open class CustomHomeScreenItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun mapCursor(cursor: Cursor): Any {

        val label = CursorHelper.getString(cursor, "home_screen_label")
        val pictureKey = CursorHelper.getString(cursor, "home_screen_picture")
        val iconUrl = imageLoader.getThumbUrl(pictureKey, ImageQualityPath.CLUB_IMAGE_300_120)

        var backgroundHexColor = CursorHelper.getString(cursor, "item_background_color")
        // Stored colors have no leading '#', so "ff0000" becomes "#ff0000"; a null or empty value
        // becomes fully transparent "#00000000".
        backgroundHexColor = if (TextUtils.isEmpty(backgroundHexColor)) "#00000000" else "#$backgroundHexColor"

        val deeplink = CursorHelper.getString(cursor, "app_link")
        val webAuthMethod = CursorHelper.getString(cursor, "web_link_authentication_method")

        val textShadowEnabled = VelratoAppBase.prefs.getBoolean("primary_club.text_shadow_enabled", true)
        val alignment = VelratoAppBase.prefs.getString("primary_club.horizontal_text_alignment", CustomHomeScreenTileItem.TextAlignment.CENTER.alignment)
        // A stored alignment that matches no enum value falls back to CENTER.
        val textAlignment = CustomHomeScreenTileItem.TextAlignment.values().firstOrNull { alignment == it.alignment } ?: CustomHomeScreenTileItem.TextAlignment.CENTER

        return CustomHomeScreenTileItem(
            label = label,
            iconUrl = iconUrl,
            backgroundHexColor = backgroundHexColor,
            deeplink = deeplink,
            webAuthenticationMethod = webAuthMethod,
            isTextShadowEnabled = textShadowEnabled,
            textAlignment = textAlignment,
            localIconResId = 0
        )
    }
}
