/*
 * Reads and writes ClubOpeningPeriodJsonModel with Jackson's streaming parser and generator. parse
 * walks one JSON object, hands each field name to parseField and skips whatever parseField left
 * unread. serialize always writes day, but writes start and end only when they are set.
 */
package velrato.android.common.domain.api.club.jsonmodel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * LoganSquare's mapper for ClubOpeningPeriodJsonModel (written by hand: no annotation processor
 * runs in this build).
 */
public final class ClubOpeningPeriodJsonModel$$JsonObjectMapper extends JsonMapper<ClubOpeningPeriodJsonModel> {

  @Override
  public ClubOpeningPeriodJsonModel parse(JsonParser jsonParser) throws IOException {
    ClubOpeningPeriodJsonModel instance = new ClubOpeningPeriodJsonModel();
    // A fresh parser has no current token yet, so one step moves it onto the first token.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as an array, is skipped whole and gives null.
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested object or array of an unknown field; on a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ClubOpeningPeriodJsonModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("day".equals(fieldName)) {
      // getValueAsInt gives 0 for a value it cannot read as a number, such as null.
      instance.day = jsonParser.getValueAsInt();
    } else if ("start".equals(fieldName)) {
      instance.start = jsonParser.getValueAsString(null);
    } else if ("end".equals(fieldName)) {
      instance.end = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ClubOpeningPeriodJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when it was never parsed, in which case it is 0.
    jsonGenerator.writeNumberField("day", object.day);
    if (object.start != null) {
      jsonGenerator.writeStringField("start", object.start);
    }
    if (object.end != null) {
      jsonGenerator.writeStringField("end", object.end);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
