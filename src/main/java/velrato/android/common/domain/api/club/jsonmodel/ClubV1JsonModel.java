package velrato.android.common.domain.api.club.jsonmodel;

import java.util.ArrayList;
import java.util.List;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A club as the API (v1) sends it in searches and club details. Field names are the JSON names.
 */
public class ClubV1JsonModel implements JsonModel {

    public long club_id;
    public String name;
    public String logo;
    public String print_logo;
    public String gradient_light;
    public String email;
    public String website;
    public String phone;
    public String fb_page;
    public String formatted_address;
    public String opening_notes;
    public List<ClubOpeningPeriodJsonModel> opening_periods = new ArrayList<>();
    public List<ClubServiceJsonModel> services = new ArrayList<>();
    public ClubV0JsonModel.GpsLocationJsonModel gps_location;
}
