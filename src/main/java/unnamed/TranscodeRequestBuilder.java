/*
 * Glide transition options whose equality is the parent's, limited to instances of this class;
 * hashCode reuses the parent's value to stay consistent with equals.
 */
package unnamed;

import com.bumptech.glide.TransitionOptions;

public final class TranscodeRequestBuilder<TranscodeType> extends TransitionOptions<TranscodeRequestBuilder<TranscodeType>, TranscodeType> {

    @Override
    public boolean equals(Object o) {
        return o instanceof TranscodeRequestBuilder && super.equals(o);

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
