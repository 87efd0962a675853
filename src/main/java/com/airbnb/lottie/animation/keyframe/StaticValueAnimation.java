/*
 * Supplies a keyframe animation whose value never comes from keyframes: the keyframe list is
 * empty, and each getValue call asks the LottieValueCallback for a value, offering the fixed
 * staticValue as both the start and the end value.
 */
package com.airbnb.lottie.animation.keyframe;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.Collections;

public class StaticValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

    public final A staticValue;

    public StaticValueAnimation(LottieValueCallback<A> values) {
        this(values, null);
    }

    @Override
    public void notifyListeners() {
        // Listeners hear of progress changes only while a value callback is set.
        if (valueCallback != null) {
            super.notifyListeners();
        }
    }

    public StaticValueAnimation(LottieValueCallback<A> values, @Nullable A staticValue) {
        super(Collections.emptyList());
        setValueCallback(values);
        this.staticValue = staticValue;
    }

    @Override
    public float getEndProgress() {
        // End progress is pinned at 1, so the keyframe position never changes.
        return 1F;
    }

    @Override
    public A getValue() {
        // Start and end frames are passed as 0, and the current progress fills all three progress
        // slots of the callback.
        return valueCallback.getValueInternal(0F, 0F, staticValue, staticValue, getProgress(), getProgress(), getProgress());
    }

    @Override
    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
