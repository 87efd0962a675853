/*
 * Empty subclass that inherits all of its behaviour from BaseConfig.
 */
package unnamed;

public class DefaultConfig extends BaseConfig {

}
