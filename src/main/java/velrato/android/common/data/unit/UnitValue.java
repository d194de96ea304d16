package velrato.android.common.data.unit;

import java.io.Serializable;

/**
 * Holds the unit of a measured value. Written in Java so Kotlin callers read it as the property
 * {@code unit} while subclasses may still override {@code getUnit()}.
 */
public class UnitValue<U> implements Serializable {

    private final U unit;

    public UnitValue(U unit) {
        this.unit = unit;
    }

    public U getUnit() {
        return unit;
    }
}
