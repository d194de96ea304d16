/*
 * Converts between JSON and QrContentJsonModel, whose keys a and b hold arrays of activity entries
 * and body metric entries. parse reads the outer object's fields through parseField, which hands
 * each array element to the static mapper for that element type. serialize writes the lists back
 * through the same mappers, and parsing skips any other key.
 */
package velrato.android.virtuagym.presentation.screen.scanner.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * LoganSquare's mapper for QrContentJsonModel (written by hand: no annotation processor runs in
 * this build).
 */
public final class QrContentJsonModel$$JsonObjectMapper extends JsonMapper<QrContentJsonModel> {

  /**
   * The element mappers are made once and shared by every instance of this mapper.
   */
  private static final QrCodeContentActivityJsonModel$$JsonObjectMapper ACTIVITY_MAPPER = new QrCodeContentActivityJsonModel$$JsonObjectMapper();
  private static final QrCodeContentBodymetricJsonModel$$JsonObjectMapper BODYMETRIC_MAPPER = new QrCodeContentBodymetricJsonModel$$JsonObjectMapper();

  @Override
  public QrContentJsonModel parse(JsonParser jsonParser) throws IOException {
    QrContentJsonModel instance = new QrContentJsonModel();
    // This reads the first token only for a fresh parser; a nested call is already on
    // START_OBJECT.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the values of unknown keys whole; after a known array the parser sits on
      // END_ARRAY and nothing is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(QrContentJsonModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("a".equals(fieldName)) {
      // A value that is not an array leaves activities null, while an empty array gives an empty
      // list.
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        List<QrCodeContentActivityJsonModel> collection = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The parser rests on each element's first token, which the element mapper's parse takes
          // as its start.
          collection.add(ACTIVITY_MAPPER.parse(jsonParser));
        }
        instance.activities = collection;
      } else {
        instance.activities = null;
      }
    } else if ("b".equals(fieldName)) {
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        List<QrCodeContentBodymetricJsonModel> collection = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A non-object element such as null makes the body metric parse return null, and that
          // null is added to the list.
          collection.add(BODYMETRIC_MAPPER.parse(jsonParser));
        }
        instance.bodyMetrics = collection;
      } else {
        instance.bodyMetrics = null;
      }
    }
  }

  @Override
  public void serialize(QrContentJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.activities != null) {
      jsonGenerator.writeArrayFieldStart("a");
      for (QrCodeContentActivityJsonModel element : object.activities) {
        // Null elements are dropped on write, so a list parsed from [{...}, null] is written back
        // with one element.
        if (element != null) {
          ACTIVITY_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      // An empty list still writes "a": []; only a null list leaves the key out.
      jsonGenerator.writeEndArray();
    }
    if (object.bodyMetrics != null) {
      jsonGenerator.writeArrayFieldStart("b");
      for (QrCodeContentBodymetricJsonModel element : object.bodyMetrics) {
        if (element != null) {
          BODYMETRIC_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
