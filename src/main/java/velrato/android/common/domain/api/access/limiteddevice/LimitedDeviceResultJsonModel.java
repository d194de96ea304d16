package velrato.android.common.domain.api.access.limiteddevice;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The "limited_device" part of a refused login: the message and the user's device list.
 */
public class LimitedDeviceResultJsonModel implements JsonModel {

    @SerializedName("message")
    public String message;

    @SerializedName("device_list")
    public LimitedDeviceListJsonModel deviceList;
}
