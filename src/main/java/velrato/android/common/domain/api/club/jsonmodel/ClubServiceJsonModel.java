package velrato.android.common.domain.api.club.jsonmodel;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A service a club offers: its icon file (under /images/club_services/) and its name.
 */
public class ClubServiceJsonModel implements JsonModel {

    @SerializedName("icon")
    public String icon;

    @SerializedName("text")
    public String text;
}
