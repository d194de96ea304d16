package velrato.android.common.domain.api.userprofile.jsonmodel;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A user's public profile as the API sends it. Field names are the JSON names: cp posts, fc
 * followers, fgc following, isnf "the viewer follows this user", isnfi "this user follows the
 * viewer", frp "follows the club", isai "follows the topics", ip "profile hidden".
 */
public class UserProfileJsonModel implements JsonModel {

    public int user_id;
    public String full_name;
    public String gender;
    public String avatar;
    public String cover;
    public int show_location;
    public int cp;
    public int fc;
    public int fgc;
    public boolean isnf;
    public boolean frp;
    public boolean isnfi;
    public boolean isai;
    public boolean ip;
    public boolean manage_user;
    public boolean is_pro;
    public boolean is_blocked;
}
