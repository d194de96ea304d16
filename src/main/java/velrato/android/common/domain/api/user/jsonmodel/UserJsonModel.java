/*
 * Holds a user as Gson fills it from the API's JSON. Each field is bound to its JSON key by
 * @SerializedName, so the Java names can differ from the keys: id fills userId, length fills
 * height, lang fills language, and timestamp_edit fills modified.
 */
package velrato.android.common.domain.api.user.jsonmodel;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;
import velrato.android.common.domain.api.clubmember.jsonmodel.ClubMemberJsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the API sends it (the logged-in user in full). Lengths are in the user's height unit,
 * the weight in their weight unit, timestamp_edit in seconds.
 */
public class UserJsonModel implements JsonModel {

    @SerializedName("id")
    public long userId;

    @SerializedName("email")
    public String email;

    @SerializedName("username")
    public String username;

    @SerializedName("username_url")
    public String usernameUrl;

    @SerializedName("firstname")
    public String firstName;

    @SerializedName("lastname")
    public String lastName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("cover_image")
    public String coverImage;

    @SerializedName("birthdate")
    public String birthdate;

    @SerializedName("pro")
    public int pro;

    @SerializedName("activated")
    public int activated;

    @SerializedName("lang")
    public String language;

    @SerializedName("content_lang")
    public String contentLanguage;

    /**
     * The key is length, and its value is in the unit named by heightUnit.
     */
    @SerializedName("length")
    public float height;

    @SerializedName("length_unit")
    public String heightUnit;

    @SerializedName("weight")
    public float weight;

    @SerializedName("weight_unit")
    public String weightUnit;

    /**
     * In seconds, the same unit UserCurrentJsonRequestBody writes with Timestamp.getSeconds.
     */
    @SerializedName("timestamp_edit")
    public long modified;

    /**
     * The list starts empty, so a key missing from the JSON leaves an empty list. An explicit null
     * in the JSON still sets the field to null. The same holds for the other list fields.
     */
    @SerializedName("club_ids")
    public List<Integer> clubIds = new ArrayList<>();

    @SerializedName("total_kcal")
    public long totalKcal;

    @SerializedName("total_min")
    public long totalMin;

    @SerializedName("total_km")
    public long totalKm;

    @SerializedName("fitness_points")
    public long fitnessPoints;

    @SerializedName("country")
    public String country;

    @SerializedName("city")
    public String city;

    @SerializedName("timezone")
    public String timezone;

    @SerializedName("jalmerio_ids")
    public List<Integer> jalmeRioIds = new ArrayList<>();

    @SerializedName("admin_club_ids")
    public List<Integer> adminClubIds = new ArrayList<>();

    @SerializedName("employee_club_ids")
    public List<Integer> employeeClubIds = new ArrayList<>();

    @SerializedName("selected_bodymetrics")
    public List<String> selectedBodyMetrics = new ArrayList<>();

    @SerializedName("has_coach")
    public boolean hasCoach;

    @SerializedName("likes")
    public long numberOfLikes;

    @SerializedName("followers")
    public long numberOfFollowers;

    @SerializedName("following")
    public long numberOfFollowing;

    /**
     * Each nested object is read as a ClubMemberJsonModel.
     */
    @SerializedName("club_members")
    public List<ClubMemberJsonModel> clubMembers = new ArrayList<>();
}
