package velrato.android.common.domain.api.club.jsonmodel;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * One opening period of a club: a day of the week (1 = Monday) with its opening and closing time
 * ("HH:mm").
 */
public class ClubOpeningPeriodJsonModel implements JsonModel {

    @SerializedName("day")
    public int day;

    @SerializedName("start")
    public String start;

    @SerializedName("end")
    public String end;
}
