package velrato.android.common.domain.model.clubsubscribedcontent

/**
 * Club [clubId] shows content of type [contentType] (for example "plans") made by club
 * [contentClubId].
 */
class SubscribedContent(val clubId: Long, val contentClubId: Long, val contentType: String)
