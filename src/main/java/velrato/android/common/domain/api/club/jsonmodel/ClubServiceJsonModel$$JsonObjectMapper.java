/*
 * Maps ClubServiceJsonModel to and from JSON with Jackson streaming. parse loops over one object's
 * fields and lets parseField fill icon and text, ignoring other names. serialize writes each of
 * the two only when it is not null.
 */
package velrato.android.common.domain.api.club.jsonmodel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * LoganSquare's mapper for ClubServiceJsonModel (written by hand: no annotation processor runs in
 * this build).
 */
public final class ClubServiceJsonModel$$JsonObjectMapper extends JsonMapper<ClubServiceJsonModel> {

  @Override
  public ClubServiceJsonModel parse(JsonParser jsonParser) throws IOException {
    ClubServiceJsonModel instance = new ClubServiceJsonModel();
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped, and the caller gets null instead of a model.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each step lands on a field name, and nextToken then moves onto its value before parseField
    // reads it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ClubServiceJsonModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("icon".equals(fieldName)) {
      // A JSON null stays null, and numbers or booleans come back as their text.
      instance.icon = jsonParser.getValueAsString(null);
    } else if ("text".equals(fieldName)) {
      instance.text = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ClubServiceJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    if (object.text != null) {
      jsonGenerator.writeStringField("text", object.text);
    }
    // When writeStartAndEnd is false, the fields go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
