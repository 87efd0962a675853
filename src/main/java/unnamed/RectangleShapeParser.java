/*
 * Reads one rectangle shape object from a Lottie JSON stream into a ShapeModel, using the
 * composition to parse animated values. It walks every key of the current object, matches it
 * against a fixed name table, and fills local fields that start at defaults. It skips any key it
 * does not recognise.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.ParserAccess;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class RectangleShapeParser {

  /**
   * The position of each key here is the case index that selectName returns in parse, so
   * reordering these keys changes which field each value fills.
   */
  public static JsonReader.Options NAMES = JsonReader.Options.of(
      "nm", "p", "s", "hd", "d");

  public static ShapeModel parse(
      JsonReader reader, LottieComposition composition, int shapeType) throws IOException {
    String name = null;
    AnimatableValue<PointF, PointF> position = null;
    PointFKeyframeAnimation size = null;
    boolean hidden = false;
    // a direction value of 3 marks the shape as reversed
    boolean reversed = shapeType == 3;

    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          position = ParserAccess.parseSplitPath(reader, composition);
          break;
        case 2:
          // Only the keyframes of the parsed point value are kept, rewrapped as a
          // PointFKeyframeAnimation.
          size = new PointFKeyframeAnimation(ParserAccess.parsePoint(reader, composition).getKeyframes());
          break;
        case 3:
          hidden = reader.nextBoolean();
          break;
        case 4:
          reversed = reader.nextInt() == 3;
          break;
        default:
          // Both calls are needed: skipping only the name would leave its value to be read as the
          // next key.
          reader.skipName();
          reader.skipValue();
      }
    }

    return new ShapeModel(name, position, size, reversed, hidden);
  }
}
