package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import java.io.Serializable

/** The location section: the club's name and address, and its position as latitude to longitude. */
data class ClubLocationItem(val clubName: String?, val address: String?, val position: Pair<Double, Double>) : Serializable
