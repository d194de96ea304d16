package velrato.android.common.data.api.jsonModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A model of JSON the API sends or takes.
 */
public interface JsonModel {

    /**
     * Marks a field the API may leave out; it then keeps its default.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Optional {
    }
}
