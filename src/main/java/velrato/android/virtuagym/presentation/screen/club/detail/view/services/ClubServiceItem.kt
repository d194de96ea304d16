package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import java.io.Serializable

/** One service the club offers: its icon's address and its name. */
data class ClubServiceItem(val iconUrl: String, val name: String) : Serializable
