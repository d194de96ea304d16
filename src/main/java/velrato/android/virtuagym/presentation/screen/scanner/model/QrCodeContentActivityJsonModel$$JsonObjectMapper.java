/*
 * Reads and writes the model's JSON with Jackson's streaming parser and generator. parse checks
 * that the value is an object, then hands each field's value to parseField, which fills the
 * matching property and ignores unknown names. serialize writes only the properties that are not
 * null.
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
 * LoganSquare's mapper for QrCodeContentActivityJsonModel (written by hand: no annotation
 * processor runs in this build). Null number values are read as null.
 */
public final class QrCodeContentActivityJsonModel$$JsonObjectMapper extends JsonMapper<QrCodeContentActivityJsonModel> {

  @Override
  public QrCodeContentActivityJsonModel parse(JsonParser jsonParser) throws IOException {
    QrCodeContentActivityJsonModel instance = new QrCodeContentActivityJsonModel();
    // A fresh parser has no current token yet, so it is advanced to the first one.
    if (jsonParser.currentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.currentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A top-level value that is not an object is skipped and yields null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.currentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, this skips a whole unknown array or object value, so the next token read
      // is the next field name. For scalars and for arrays already read, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  private static boolean isNull(JsonParser jsonParser) {
    return jsonParser.currentToken() == JsonToken.VALUE_NULL;
  }

  @Override
  public void parseField(QrCodeContentActivityJsonModel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // The null check matters because getValueAsLong turns a JSON null into 0.
      instance.id = isNull(jsonParser) ? null : jsonParser.getValueAsLong();
    } else if ("dur".equals(fieldName)) {
      instance.durationSeconds = isNull(jsonParser) ? null : jsonParser.getValueAsInt();
    } else if ("cal".equals(fieldName)) {
      instance.calories = isNull(jsonParser) ? null : jsonParser.getValueAsInt();
    } else if ("dis".equals(fieldName)) {
      // Read as a double, then narrowed to float.
      instance.distance = isNull(jsonParser) ? null : (float) jsonParser.getValueAsDouble();
    } else if ("dis_u".equals(fieldName)) {
      // A JSON null gives null here.
      instance.distanceUnit = jsonParser.getValueAsString(null);
    } else if ("reps".equals(fieldName)) {
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        List<Integer> collection = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(isNull(jsonParser) ? null : jsonParser.getValueAsInt());
        }
        instance.reps = collection;
      } else {
        // Anything but an array, null included, leaves the list null. Null entries inside an array
        // are kept.
        instance.reps = null;
      }
    } else if ("set_s".equals(fieldName)) {
      instance.setSeconds = isNull(jsonParser) ? null : jsonParser.getValueAsInt();
    } else if ("w".equals(fieldName)) {
      if (jsonParser.currentToken() == JsonToken.START_ARRAY) {
        List<Float> collection = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(isNull(jsonParser) ? null : (float) jsonParser.getValueAsDouble());
        }
        instance.weights = collection;
      } else {
        instance.weights = null;
      }
    } else if ("w_u".equals(fieldName)) {
      instance.weightUnit = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(QrCodeContentActivityJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false, the caller has already opened the object and will close it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null properties are left out instead of being written as null. parse reads a missing field
    // as null again.
    if (object.id != null) {
      jsonGenerator.writeNumberField("id", object.id);
    }
    if (object.durationSeconds != null) {
      jsonGenerator.writeNumberField("dur", object.durationSeconds);
    }
    if (object.calories != null) {
      jsonGenerator.writeNumberField("cal", object.calories);
    }
    if (object.distance != null) {
      jsonGenerator.writeNumberField("dis", object.distance);
    }
    if (object.distanceUnit != null) {
      jsonGenerator.writeStringField("dis_u", object.distanceUnit);
    }
    if (object.reps != null) {
      jsonGenerator.writeArrayFieldStart("reps");
      for (Integer element : object.reps) {
        // Null entries are dropped, so later entries move down: reps [10, null, 12] is written as
        // [10, 12].
        if (element != null) {
          jsonGenerator.writeNumber(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.setSeconds != null) {
      jsonGenerator.writeNumberField("set_s", object.setSeconds);
    }
    if (object.weights != null) {
      jsonGenerator.writeArrayFieldStart("w");
      for (Float element : object.weights) {
        if (element != null) {
          jsonGenerator.writeNumber(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.weightUnit != null) {
      jsonGenerator.writeStringField("w_u", object.weightUnit);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
