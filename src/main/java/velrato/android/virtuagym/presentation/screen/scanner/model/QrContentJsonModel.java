/*
 * Top-level JSON model read and written by its mapper: activity entries under a and body metric
 * entries under b, each optional and null when absent.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

import java.util.List;

@JsonObject
public class QrContentJsonModel {

    @JsonField(name = "a")
    @JsonModel.Optional
    public List<QrCodeContentActivityJsonModel> activities;

    @JsonField(name = "b")
    @JsonModel.Optional
    public List<QrCodeContentBodymetricJsonModel> bodyMetrics;

}
