package unnamed;

/** Holds a value of type T; ViewModelHolder passes its flag to the constructor. */
public class BaseHolder<T> {
    /**
     * Set once in the constructor, with no setter.
     */
    public final boolean flag;

    public BaseHolder(boolean flag) {
        this.flag = flag;
    }
}
