package velrato.android.virtuagym.presentation.screen.home.custom.model

import java.io.Serializable

/** A banner of the club's home screen: its image, title and the link a tap opens. */
class ClubBannerItem(
    val id: Long,
    val title: String,
    val imageUrl: String,
    val deeplink: String
) : Serializable
