/*
 * Rx Func1 that casts its input to a raw List and returns what the held JsonModelMapper's
 * fromJsonModels makes of it; non-List input throws ClassCastException.
 */
package velrato.android.common.data.api.jsonModel;

import velrato.android.common.data.Mapper;

import java.util.List;

import rx.functions.Func1;

@Deprecated
public class MapJsonModelsToEntities<JsonModelType extends JsonModel, Entity> implements Func1 {

    public Mapper.JsonModelMapper mapper;

    public MapJsonModelsToEntities(Mapper.JsonModelMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Object call(Object jsonModels) {
        List list = (List) jsonModels;
        return mapper.fromJsonModels(list);
    }
}
