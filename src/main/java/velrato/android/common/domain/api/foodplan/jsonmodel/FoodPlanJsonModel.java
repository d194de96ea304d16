package velrato.android.common.domain.api.foodplan.jsonmodel;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A nutrition plan as the API sends it; dates in milliseconds, the preferred weight in the
 * user's unit. Field names are the JSON names.
 */
public class FoodPlanJsonModel implements JsonModel {

    public long id;
    public int user_id;
    public String diet_id;
    public float pref_weight;
    public int calories;
    public Integer protein;
    public Integer fats;
    public Integer carbs;
    public int daily_need;
    public long start_date;
    public long end_date;
    public int workhours;
    public int workdays;
    public int sleeptime;
    public int active_type;
    public int work_type;
    public long timestamp_created;
    public long timestamp_edit;
}
