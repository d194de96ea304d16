package velrato.android.common.domain.api.access.limiteddevice;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * An installation of the app on another device that the user may give up to log in here.
 */
@JsonObject
public class InstallAvailableForSwapJsonModel implements JsonModel {

    @JsonField(name = "install_id")
    public String installId;

    @JsonField(name = "device_name")
    public String deviceName;
}
