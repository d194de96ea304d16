package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import java.io.Serializable

/** The services section of the club detail, in the club's order. */
data class ClubServicesItem(val services: List<ClubServiceItem>) : Serializable
