package velrato.android.common.domain.model.club.navigationitem

/**
 * One tile of a club's custom home screen, in the order given by [position].
 */
class NavigationItem(
    val id: Long,
    val clubId: Long,
    val position: Int,
    val label: String?,
    val picture: String?,
    val backgroundColor: String?,
    val appLink: String?,
    val webLinkAuthenticationMethod: String?
)
