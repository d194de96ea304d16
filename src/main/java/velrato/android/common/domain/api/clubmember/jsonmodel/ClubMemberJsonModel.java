package velrato.android.common.domain.api.clubmember.jsonmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The user's membership of one club.
 */
@JsonObject
public class ClubMemberJsonModel implements JsonModel {

    @JsonField(name = "id")
    public long id;

    @JsonField(name = "club_id")
    public long clubId;

    @JsonField(name = "external_id")
    public String externalId;

    @JsonField(name = "role")
    public String role;

    @JsonField(name = "status")
    public String status;

    @JsonField(name = "active")
    public boolean active;
}
