/*
 * Holds the data for a Lottie ellipse shape: its name, animated position, size animation and the
 * reversed and hidden flags. The values are passed to CircleShape and also kept in this class's
 * own fields, which the getters return. toContent wraps the model in an EllipseContent for
 * drawing.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.EllipseContent;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.CircleShape;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapeModel extends CircleShape implements ContentModel {
  public final String name;
  public final AnimatableValue<PointF, PointF> position;
  public final PointFKeyframeAnimation size;
  public final boolean reversed;
  public final boolean hidden;

  public ShapeModel(
      String name, AnimatableValue<PointF, PointF> position, PointFKeyframeAnimation size, boolean reversed, boolean hidden) {
    // The superclass gets the same arguments, so its copy and these fields start out identical.
    super(name, position, size, reversed, hidden);
    this.name = name;
    this.position = position;
    this.size = size;
    this.reversed = reversed;
    this.hidden = hidden;
  }

  /**
   * Returns the flag given to the constructor; this class never changes it.
   */
  public boolean isHidden() {
    return hidden;
  }

  public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Override
  public Content toContent(LottieDrawable lottieDrawable, LottieComposition composition, BaseLayer baseLayer) {
    // Each call builds a new EllipseContent that reads from this model, so one model can back
    // several drawables.
    return new EllipseContent(lottieDrawable, baseLayer, this);
  }

  public boolean isReversed() {
    return reversed;
  }

  public PointFKeyframeAnimation getSize() {
    return size;
  }

  public String getName() {
    return this.name;
  }
}
