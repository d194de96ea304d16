package velrato.android.common.domain.api.usercompact.jsonmodel;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A user in short, as lists of users (followers, likers, search results) carry them.
 */
public class UserCompactJsonModel implements JsonModel {

    @SerializedName("id")
    public int userId;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("email")
    public String email;
}
