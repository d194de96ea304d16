/*
 * Gson-mapped record of one club membership; each key is pinned by `@SerializedName`, so renaming
 * a Java field leaves the JSON unchanged.
 */
package velrato.android.common.domain.api.clubmember.jsonmodel;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The user's membership of one club.
 */
public class ClubMemberJsonModel implements JsonModel {

    @SerializedName("id")
    public long id;

    @SerializedName("club_id")
    public long clubId;

    @SerializedName("external_id")
    public String externalId;

    @SerializedName("role")
    public String role;

    @SerializedName("status")
    public String status;

    /**
     * Primitive, so a missing key reads as false.
     */
    @SerializedName("active")
    public boolean active;
}
