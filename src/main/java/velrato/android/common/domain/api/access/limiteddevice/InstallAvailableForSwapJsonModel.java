package velrato.android.common.domain.api.access.limiteddevice;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * An installation of the app on another device that the user may give up to log in here.
 */
public class InstallAvailableForSwapJsonModel implements JsonModel {

    @SerializedName("install_id")
    public String installId;

    @SerializedName("device_name")
    public String deviceName;
}
