/*
 * Mutable holder pairing a fixed key with a double value and an AdManager.
 */
package unnamed;

public class SettingsHolder {

    public final String key;
    public AdManager extra;
    public double value;

    public SettingsHolder(String str) {
        this.key = str;
    }

}
