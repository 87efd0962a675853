/*
 * Named value whose getName returns the string given at construction.
 */
package unnamed;

public class NamedKey extends BaseNamed {

    public final String name;

    public NamedKey(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
