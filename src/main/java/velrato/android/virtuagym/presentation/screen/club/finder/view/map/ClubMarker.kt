/*
 * Map cluster item for one club, with its position parsed once, at construction, from the JSON
 * model's GPS strings.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.map

import com.google.android.gms.maps.model.LatLng

import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterItem

class ClubMarker constructor(val jsonModel: ClubV1JsonModel) : ClusterItem {

    /**
     * Construction fails if gps_location is null or if lat or lng is not numeric.
     */
    override val position: LatLng =
            LatLng(java.lang.Double.parseDouble(jsonModel.gps_location!!.lat), java.lang.Double.parseDouble(jsonModel.gps_location!!.lng))
    val clubId = jsonModel.club_id
    var name = jsonModel.name
}
