package velrato.android.common.domain.api.access.limiteddevice;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * The "limited_device" part of a refused login: the message and the user's device list.
 */
@JsonObject
public class LimitedDeviceResultJsonModel implements JsonModel {

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "device_list")
    public LimitedDeviceListJsonModel deviceList;
}
