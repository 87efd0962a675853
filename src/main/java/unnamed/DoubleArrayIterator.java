/*
 * Iterates a double array from index 0 upward without boxing, holding the next index in position.
 * Reading past the end throws NoSuchElementException.
 */
package unnamed;

import kotlin.collections.DoubleIterator;
import kotlin.jvm.internal.Intrinsics;

import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

public final class DoubleArrayIterator extends DoubleIterator {

    @NotNull
    public final double[] values;
    
    public int position;

    public DoubleArrayIterator(@NotNull double[] array) {
        super();
        Intrinsics.checkNotNullParameter(array, "array");
        this.values = array;
    }
    @Override
    public boolean hasNext() {
        return position < values.length;
    }

    @Override
    public double nextDouble() {
        try {
            return values[position++];
        } catch(ArrayIndexOutOfBoundsException e) {
            // position++ advanced before the index failed, so it is stepped back. With length 2
            // and position 2, position is still 2 after the throw.
            position--;
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
