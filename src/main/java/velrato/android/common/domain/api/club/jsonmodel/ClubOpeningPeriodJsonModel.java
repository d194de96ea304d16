package velrato.android.common.domain.api.club.jsonmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * One opening period of a club: a day of the week (1 = Monday) with its opening and closing time
 * ("HH:mm").
 */
@JsonObject
public class ClubOpeningPeriodJsonModel implements JsonModel {

    @JsonField(name = "day")
    public int day;

    @JsonField(name = "start")
    public String start;

    @JsonField(name = "end")
    public String end;
}
