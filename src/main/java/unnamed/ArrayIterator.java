/*
 * Walks a non-null array from the first element to the last as a read-only iterator that Kotlin
 * code can also use.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

public final class ArrayIterator<T> implements Iterator<T>, KMappedMarker {
    @NotNull
    public final T[] array;
    /**
     * Position of the next element to return; it equals the array length once the array is used
     * up.
     */
    public int index;

    public ArrayIterator(@NotNull T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public T next() {
        try {
            T[] tArr = this.array;
            int i = this.index;
            this.index = i + 1;
            return tArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the early increment so the index stays at the array length after a failed
            // call. For example, with length 2, index 2 becomes 3 when the read fails and is then
            // set back to 2.
            this.index -= 0x1;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
