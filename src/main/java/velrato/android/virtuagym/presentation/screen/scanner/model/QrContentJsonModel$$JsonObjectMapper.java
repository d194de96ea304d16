package velrato.android.virtuagym.presentation.screen.scanner.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import serialization.JsonArrayWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QrContentJsonModel$$JsonObjectMapper extends JsonMapper<QrContentJsonModel> {
  private static final JsonMapper<QrCodeContentActivityJsonModel> VELRATO_ANDROID_VIRTUAGYM_PRESENTATION_SCREEN_SCANNER_MODEL_QRCODECONTENTACTIVITYJSONMODEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(QrCodeContentActivityJsonModel.class);
  private static final JsonMapper<QrCodeContentBodymetricJsonModel> VELRATO_ANDROID_VIRTUAGYM_PRESENTATION_SCREEN_SCANNER_MODEL_QRCODECONTENTBODYMETRICJSONMODEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(QrCodeContentBodymetricJsonModel.class);

  @Override
  public QrContentJsonModel parse(JsonParser jsonParser)  {
    QrContentJsonModel instance = new QrContentJsonModel();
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
  public void parseField(QrContentJsonModel instance, String fieldName, JsonParser jsonParser)  {
    if ("a".equals(fieldName)) {
      if (jsonParser.f() == JsonToken.START_ARRAY) {
        ArrayList<QrCodeContentActivityJsonModel> collection = new ArrayList<QrCodeContentActivityJsonModel>();
        while (jsonParser.z() != JsonToken.END_ARRAY) {
          collection.add(VELRATO_ANDROID_VIRTUAGYM_PRESENTATION_SCREEN_SCANNER_MODEL_QRCODECONTENTACTIVITYJSONMODEL__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.activities = collection;
      } else {
        instance.activities = null;
      }
    } else if ("b".equals(fieldName)) {
      if (jsonParser.f() == JsonToken.START_ARRAY) {
        ArrayList<QrCodeContentBodymetricJsonModel> collection = new ArrayList<QrCodeContentBodymetricJsonModel>();
        while (jsonParser.z() != JsonToken.END_ARRAY) {
          collection.add(VELRATO_ANDROID_VIRTUAGYM_PRESENTATION_SCREEN_SCANNER_MODEL_QRCODECONTENTBODYMETRICJSONMODEL__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.bodyMetrics = collection;
      } else {
        instance.bodyMetrics = null;
      }
    }
  }

  @Override
  public void serialize(QrContentJsonModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)  {
    if (writeStartAndEnd) {
      jsonGenerator.n();
    }
    List<QrCodeContentActivityJsonModel> activities = object.activities;
    if (activities != null) {
      Iterator iterator = JsonArrayWriter.writeArrayStart(jsonGenerator, "a", activities);
      while (iterator.hasNext()) {
        QrCodeContentActivityJsonModel element = (QrCodeContentActivityJsonModel) iterator.next();
        if (element != null) {
          VELRATO_ANDROID_VIRTUAGYM_PRESENTATION_SCREEN_SCANNER_MODEL_QRCODECONTENTACTIVITYJSONMODEL__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    List<QrCodeContentBodymetricJsonModel> bodyMetrics = object.bodyMetrics;
    if (bodyMetrics != null) {
      Iterator iterator = JsonArrayWriter.writeArrayStart(jsonGenerator, "b", bodyMetrics);
      while (iterator.hasNext()) {
        QrCodeContentBodymetricJsonModel element = (QrCodeContentBodymetricJsonModel) iterator.next();
        if (element != null) {
          VELRATO_ANDROID_VIRTUAGYM_PRESENTATION_SCREEN_SCANNER_MODEL_QRCODECONTENTBODYMETRICJSONMODEL__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
  }
}
