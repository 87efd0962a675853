package unnamed;

/** Contract of list items of type T (BaseItem). */
public interface ItemContract<T> {
}
