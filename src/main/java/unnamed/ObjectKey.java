package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * A {@link Key} that instead of generating true "unique" keys based on the input object type
 * attempts to generate a key based on the Object's {@link Object#toString()} method. This
 * convenience generator is useful for generating cache keys based on Android Uris and Java Files
 * for example, but in general means that two Objects that are not actually equivalent may return
 * the same key if their toString method ends up identical.
 */
public final class ObjectKey implements Key {

    public final Object object;

    public ObjectKey(@NonNull Object object) {
        // Null is rejected here, so later toString, equals and hashCode calls never see null.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only the toString text reaches the disk key, so distinct objects with equal text share
        // one disk entry.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the wrapped object's own equals, which can be stricter than the
        // toString-based disk key.
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
