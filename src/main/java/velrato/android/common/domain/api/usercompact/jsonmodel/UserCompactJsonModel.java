package velrato.android.common.domain.api.usercompact.jsonmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A user in short, as lists of users (followers, likers, search results) carry them.
 */
@JsonObject
public class UserCompactJsonModel implements JsonModel {

    @JsonField(name = "id")
    public int userId;

    @JsonField(name = "avatar")
    public String avatar;

    @JsonField(name = "full_name")
    public String fullName;

    @JsonField(name = "email")
    public String email;
}
