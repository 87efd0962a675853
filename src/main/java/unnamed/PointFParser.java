/*
 * Reads a PointF from the next JSON value and multiplies each coordinate by scale. Arrays and
 * objects go to ParserAccess.jsonToPoint, bare numbers are read here, and any other token throws
 * IllegalArgumentException.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.ParserAccess;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class PointFParser {
  public static final PointFParser instance = new PointFParser();

  public PointF parse(JsonReader reader, float scale) throws IOException {
    JsonReader.Token token = reader.peek();
    if (token == JsonReader.Token.BEGIN_ARRAY) {
      return ParserAccess.jsonToPoint(reader, scale);
    }
    if (token == JsonReader.Token.BEGIN_OBJECT) {
      return ParserAccess.jsonToPoint(reader, scale);
    }
    // The first two numbers become x and y, each multiplied by scale, for example 2 and 3 with
    // scale 2 give (4, 6). Later values before the enclosing end are skipped, and the closing
    // token is left for the caller.
    if (token == JsonReader.Token.NUMBER) {
      PointF point = new PointF(((float) reader.nextDouble()) * scale, ((float) reader.nextDouble()) * scale);
      while (reader.hasNext()) {
        reader.skipValue();
      }
      return point;
    }
    throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
  }
}
