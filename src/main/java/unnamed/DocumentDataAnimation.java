package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

/**
 * DocumentData 关键帧的取值，创建对应的动画。
 */
public class DocumentDataAnimation extends BaseKeyframeAnimation<DocumentData, DocumentData> {

    /**
     * The raw and animated values are both DocumentData.
     */
    public DocumentDataAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    public DocumentAnimator createAnimation() {
        // A new animator is made on each call, sharing the same keyframe list.
        return new DocumentAnimator(keyframes);
    }
}
