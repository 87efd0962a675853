/*
 * Holds Lottie DocumentData keyframes as an animatable text frame, and each createAnimation call
 * builds a new TextKeyframeAnimation over that same keyframe list.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.animatable.AnimatableTextFrame;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * DocumentData 关键帧的取值，创建对应的动画。
 */
public class DocumentDataAnimation extends AnimatableTextFrame {

    public DocumentDataAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    public TextKeyframeAnimation createAnimation() {
        return new TextKeyframeAnimation(getKeyframes());
    }
}
