package unnamed;

/**
 * The CSJ source's config class, registered by C; it holds no setting of its own.
 */
public class CsjAdConfig {
}
