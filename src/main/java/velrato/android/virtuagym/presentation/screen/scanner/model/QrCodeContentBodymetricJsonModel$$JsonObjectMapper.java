package velrato.android.virtuagym.presentation.screen.scanner.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class QrCodeContentBodymetricJsonModel$$JsonObjectMapper extends JsonMapper<QrCodeContentBodymetricJsonModel> {
    @Override
    public QrCodeContentBodymetricJsonModel parse(JsonParser jsonParser)  {
        QrCodeContentBodymetricJsonModel instance = new QrCodeContentBodymetricJsonModel();
        if (jsonParser.f() == null) {
            jsonParser.z();
        }
        if (jsonParser.f() != JsonToken.START_OBJECT) {
            jsonParser.A();
            return null;
        }
        while (jsonParser.z() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.e();
            jsonParser.z();
            parseField(instance, fieldName, jsonParser);
            jsonParser.A();
        }
        return instance;
    }

    @Override
    public void parseField(QrCodeContentBodymetricJsonModel instance, String fieldName, JsonParser jsonParser)  {
        if ("typ".equals(fieldName)) {
            instance.type = jsonParser.x(null);
        } else if ("val".equals(fieldName)) {
            instance.value = (float) jsonParser.r();
        } else if ("val_u".equals(fieldName)) {
            instance.unit = jsonParser.x(null);
        }
    }

    @Override
    public void serialize(QrCodeContentBodymetricJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)  {
        if (writeStartAndEnd) {
            jsonGenerator.n();
        }
        String type = object.type;
        if (type != null) {
            jsonGenerator.p("typ", type);
        }
        float value = object.value;
        jsonGenerator.d("val");
        jsonGenerator.g(value);
        String unit = object.unit;
        if (unit != null) {
            jsonGenerator.p("val_u", unit);
        }
        if (writeStartAndEnd) {
            jsonGenerator.c();
        }
    }
}
