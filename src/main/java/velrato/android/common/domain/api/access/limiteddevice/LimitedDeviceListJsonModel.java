package velrato.android.common.domain.api.access.limiteddevice;

import com.google.gson.annotations.SerializedName;

import velrato.android.common.data.api.jsonModel.JsonModel;

import java.util.List;

/**
 * The installations a user with a device limit already has, when logging in on one more.
 */
public class LimitedDeviceListJsonModel implements JsonModel {

    @SerializedName("installs_available_for_swap")
    public List<InstallAvailableForSwapJsonModel> installsAvailableForSwap;

    public List<InstallAvailableForSwapJsonModel> getInstalls() {
        return installsAvailableForSwap;
    }
}
