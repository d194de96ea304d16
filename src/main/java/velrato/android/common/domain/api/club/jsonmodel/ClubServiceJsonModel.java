package velrato.android.common.domain.api.club.jsonmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A service a club offers: its icon file (under /images/club_services/) and its name.
 */
@JsonObject
public class ClubServiceJsonModel implements JsonModel {

    @JsonField(name = "icon")
    public String icon;

    @JsonField(name = "text")
    public String text;
}
