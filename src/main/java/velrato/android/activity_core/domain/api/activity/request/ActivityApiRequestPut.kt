/*
 * Builds the update request for one activity: the URL names the instance and passes the club and
 * the preferred distance and weight units; the body is the given JSON.
 */
package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import org.json.JSONObject

class ActivityApiRequestPut(
    var requestBody: ActivityJsonRequestBody,
    val activityInstanceId: Long
) : ApiRequestPut() {

    override fun getUrl(): String {
        // Prefs are read on each getUrl call, so a changed preference applies to the next URL;
        // metric gives KM or KG, otherwise MILES or LBS, sent by their initial.
        val distanceUnit = if (VelratoAppBase.prefs.isMetric) DistanceUnit.KM else DistanceUnit.MILES
        val weightUnit = if (VelratoAppBase.prefs.isWeightMetric) WeightUnit.KG else WeightUnit.LBS
        return Uri.parse("activity").buildUpon()
            .appendPath(activityInstanceId.toString())
            .appendQueryParameter("act_as_club", VelratoAppBase.prefs.clubId.toString())
            .appendQueryParameter("distance_unit_type", distanceUnit.initial)
            .appendQueryParameter("weight_unit_type", weightUnit.initial)
            .build()
            .toString()
    }

    override fun getBody(): JSONObject = requestBody

}
