package velrato.android.virtuagym.presentation.screen.scanner.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import velrato.android.common.data.api.jsonModel.JsonModel;

import java.util.List;

/**
 * One activity of a scanned JSON code: the activity definition's id and what was done. With reps,
 * each entry is one set (seconds instead of reps when set_s is 1 or more), weighted by the entry
 * of the same index in w.
 */
@JsonObject
public class QrCodeContentActivityJsonModel implements JsonModel {

    @JsonField(name = "id")
    public Long id;

    @JsonField(name = "dur")
    @Optional
    public Integer durationSeconds;

    @JsonField(name = "cal")
    @Optional
    public Integer calories;

    @JsonField(name = "dis")
    @Optional
    public Float distance;

    @JsonField(name = "dis_u")
    @Optional
    public String distanceUnit;

    @JsonField(name = "reps")
    @Optional
    public List<Integer> reps;

    @JsonField(name = "set_s")
    @Optional
    public Integer setSeconds;

    @JsonField(name = "w")
    @Optional
    public List<Float> weights;

    @JsonField(name = "w_u")
    @Optional
    public String weightUnit;
}
