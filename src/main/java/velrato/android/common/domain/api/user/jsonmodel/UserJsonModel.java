package velrato.android.common.domain.api.user.jsonmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;
import velrato.android.common.domain.api.clubmember.jsonmodel.ClubMemberJsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the API sends it (the logged-in user in full). Lengths are in the user's height unit,
 * the weight in their weight unit, timestamp_edit in seconds.
 */
@JsonObject
public class UserJsonModel implements JsonModel {

    @JsonField(name = "id")
    public long userId;

    @JsonField(name = "email")
    public String email;

    @JsonField(name = "username")
    public String username;

    @JsonField(name = "username_url")
    public String usernameUrl;

    @JsonField(name = "firstname")
    public String firstName;

    @JsonField(name = "lastname")
    public String lastName;

    @JsonField(name = "gender")
    public String gender;

    @JsonField(name = "avatar")
    public String avatar;

    @JsonField(name = "cover_image")
    public String coverImage;

    @JsonField(name = "birthdate")
    public String birthdate;

    @JsonField(name = "pro")
    public int pro;

    @JsonField(name = "activated")
    public int activated;

    @JsonField(name = "lang")
    public String language;

    @JsonField(name = "content_lang")
    public String contentLanguage;

    @JsonField(name = "length")
    public float height;

    @JsonField(name = "length_unit")
    public String heightUnit;

    @JsonField(name = "weight")
    public float weight;

    @JsonField(name = "weight_unit")
    public String weightUnit;

    @JsonField(name = "timestamp_edit")
    public long modified;

    @JsonField(name = "club_ids")
    public List<Integer> clubIds = new ArrayList<>();

    @JsonField(name = "total_kcal")
    public long totalKcal;

    @JsonField(name = "total_min")
    public long totalMin;

    @JsonField(name = "total_km")
    public long totalKm;

    @JsonField(name = "fitness_points")
    public long fitnessPoints;

    @JsonField(name = "country")
    public String country;

    @JsonField(name = "city")
    public String city;

    @JsonField(name = "timezone")
    public String timezone;

    @JsonField(name = "jalmerio_ids")
    public List<Integer> jalmeRioIds = new ArrayList<>();

    @JsonField(name = "admin_club_ids")
    public List<Integer> adminClubIds = new ArrayList<>();

    @JsonField(name = "employee_club_ids")
    public List<Integer> employeeClubIds = new ArrayList<>();

    @JsonField(name = "selected_bodymetrics")
    public List<String> selectedBodyMetrics = new ArrayList<>();

    @JsonField(name = "has_coach")
    public boolean hasCoach;

    @JsonField(name = "likes")
    public long numberOfLikes;

    @JsonField(name = "followers")
    public long numberOfFollowers;

    @JsonField(name = "following")
    public long numberOfFollowing;

    @JsonField(name = "club_members")
    public List<ClubMemberJsonModel> clubMembers = new ArrayList<>();
}
