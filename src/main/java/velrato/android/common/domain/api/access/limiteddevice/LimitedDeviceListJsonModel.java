package velrato.android.common.domain.api.access.limiteddevice;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

import java.util.List;

/**
 * The installations a user with a device limit already has, when logging in on one more.
 */
@JsonObject
public class LimitedDeviceListJsonModel implements JsonModel {

    @JsonField(name = "installs_available_for_swap")
    public List<InstallAvailableForSwapJsonModel> installsAvailableForSwap;

    public List<InstallAvailableForSwapJsonModel> getInstalls() {
        return installsAvailableForSwap;
    }
}
