package velrato.android.common.domain.model.banner

import velrato.android.common.data.unit.Timestamp

/**
 * A promotion banner of a club's home screen. It opens [link] on the web or, when set, the app
 * screen [appLink] with [appLinkData]. It is shown from [validFrom] until [validTill] (either may
 * be unset).
 */
class Banner(
    val id: Long,
    val clubId: Long,
    val title: String?,
    val image: String?,
    val link: String?,
    val appLink: String?,
    val appLinkData: String?,
    val validFrom: Timestamp?,
    val validTill: Timestamp?,
    val created: Timestamp?,
    val isDeleted: Boolean
)
