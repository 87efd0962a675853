package unnamed;

/** One half of CombinedListener. */
public interface PrimaryListener {
}
