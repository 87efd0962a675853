/*
 * Subclass of AdBaseComponent that adds no members of its own.
 */
package unnamed;

public class AdRequestBase extends AdBaseComponent{
}
