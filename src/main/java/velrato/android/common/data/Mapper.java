package velrato.android.common.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import velrato.android.common.data.api.jsonModel.JsonModel;

/**
 * Base of the mappers between database rows, API json models, request bodies and domain models.
 * Written in Java so each Kotlin mapper can declare the nullability of the json models it takes.
 */
public abstract class Mapper {

    /**
     * Maps one database row. A mapper overrides either method; each one falls back on the other.
     */
    public interface CursorMapper {

        default Object fromCursor(Cursor cursor) {
            return mapCursor(cursor);
        }

        default Object mapCursor(Cursor cursor) {
            return fromCursor(cursor);
        }
    }

    public interface ContentValuesMapper<T> {

        ContentValues toContentValues(T entity);
    }

    public interface JsonModelMapper {

        List fromJsonModels(List<JsonModel> jsonModels);

        Object fromJsonModel(JsonModel jsonModel);
    }

    /**
     * A mapper that does not write request bodies keeps the default, which refuses.
     */
    public interface JsonRequestBodyMapper<RequestBody, Entity> {

        default RequestBody toRequestBody(Entity domainModel) {
            throw new UnsupportedOperationException(getClass().getSimpleName() + " does not map to a request body");
        }
    }
}
