package unnamed;

/**
 * The GDT source's config class, registered by G; it holds no setting of its own.
 */
public class GdtAdConfig {
}
