package velrato.android.common.domain.api.foodinstance.jsonmodel;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * A logged food portion as the API sends it; dates in milliseconds, flags as 0/1. Field names are
 * the JSON names.
 */
public class FoodInstanceJsonModel implements JsonModel {

    public long id;
    public String food_id;
    public long date;
    public long timestamp_edit;
    public int portion_id;
    public double amount;
    public int eaten;
    public long eattime;
    public double weight;
    public int deleted;
    public String client_id;
}
