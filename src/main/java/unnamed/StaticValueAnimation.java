package unnamed;

import androidx.annotation.Nullable;

import java.util.Collections;

/**
 * An animation with no keyframes that always yields a value derived from staticValue.
 */
public class StaticValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

    public final A staticValue;
    public final ListenerSet<A> listeners = new ListenerSet<>();

    public StaticValueAnimation(KeyframeValues<A> values) {
        this(values, null);
    }

    @Override
    public void refresh() {
        // Refresh is skipped until values has been set.
        if (values != null) {
            super.refresh();
        }
    }

    public StaticValueAnimation(KeyframeValues<A> values, @Nullable A staticValue) {
        super(Collections.emptyList());
        setValues(values);
        this.staticValue = staticValue;
    }

    @Override
    public float getProgress() {
        // Progress is pinned at 1, so the keyframe position never changes.
        return 1F;
    }

    @Override
    public A getValue() {
        // staticValue is passed as both start and end, with frame times of 0.
        return values.getValueAt(0F, 0F, staticValue, staticValue, getCurrentProgress(), getCurrentProgress(), getCurrentProgress());
    }

    @Override
    public A getValueAtProgress(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
