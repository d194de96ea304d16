/*
 * Converts between JSON objects and QrCodeContentBodymetricJsonModel. parse checks that the parser
 * sits on an object, then walks its fields and passes each one to parseField, which fills type,
 * value and unit from the keys typ, val and val_u. serialize writes those same keys back.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * LoganSquare's mapper for QrCodeContentBodymetricJsonModel (written by hand: no annotation
 * processor runs in this build).
 */
public final class QrCodeContentBodymetricJsonModel$$JsonObjectMapper extends JsonMapper<QrCodeContentBodymetricJsonModel> {

  @Override
  public QrCodeContentBodymetricJsonModel parse(JsonParser jsonParser) throws IOException {
    QrCodeContentBodymetricJsonModel instance = new QrCodeContentBodymetricJsonModel();
    // A fresh parser has no current token yet, so it reads one; a call nested inside an array
    // arrives already on START_OBJECT.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as null, a number or an array, is skipped whole and
    // yields null.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren steps over the nested objects or arrays of unknown keys, so the loop stays on
      // this object's field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(QrCodeContentBodymetricJsonModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("typ".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    } else if ("val".equals(fieldName)) {
      // getValueAsDouble gives 0 for a value it can't convert, such as null or text that is not a
      // number, so value ends up as 0.0.
      instance.value = (float) jsonParser.getValueAsDouble();
    } else if ("val_u".equals(fieldName)) {
      instance.unit = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(QrCodeContentBodymetricJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("typ", object.type);
    }
    // val is always written, and it is 0.0 when never set, while a null type or unit is left out.
    jsonGenerator.writeNumberField("val", object.value);
    if (object.unit != null) {
      jsonGenerator.writeStringField("val_u", object.unit);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
