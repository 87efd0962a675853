package unnamed;

/** The other half of CombinedListener. */
public interface SecondaryListener {
}
