package velrato.android.virtuagym.presentation.screen.home.community.view.compose.model

import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.presentation.adapter.ListItem

/** The row above the stream: the compose entry and the picker of which posts the stream shows. */
class CommunityStreamComposeItem(val contentType: SocialUpdateRequester.ContentType) : ListItem {

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2002
    }
}
