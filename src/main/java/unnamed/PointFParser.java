package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;

public class PointFParser implements ValueParser<PointF> {
  public static final PointFParser instance = new PointFParser();

  @Override public PointF parse(JsonReader reader, float scale) throws EOFException {
    JsonReader.Token token = reader.peek();
    if (token == JsonReader.Token.BEGIN_ARRAY) {
      return JsonPointHelper.parsePoint(reader, scale);
    }
    if (token == JsonReader.Token.BEGIN_OBJECT) {
      return JsonPointHelper.parsePoint(reader, scale);
    }
    if (token == JsonReader.Token.NUMBER) {
      // A bare number pair is read as x then y, both scaled; any further numbers left in the array
      // are skipped so the reader ends past this value.
      PointF point = new PointF(((float) reader.囧怹嘦嘦嘦怹氼囧氼()) * scale, ((float) reader.囧怹嘦嘦嘦怹氼囧氼()) * scale);
      while (reader.囧氼嘦怹怹怹嘦()) {
        reader.氼怹嘦嘦();
      }
      return point;
    }
    // Tokens other than an array, an object or a number, such as a string or null, are rejected
    // with the token named in the message.
    throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
  }
}
