package unnamed;

/**
 * Base type of the SDK's configuration objects (DefaultConfig).
 */
public class BaseConfig {
}
