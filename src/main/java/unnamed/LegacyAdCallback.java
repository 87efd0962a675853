/*
 * Deprecated interface that joins AdLifecycle and AdListener and adds no members.
 */
package unnamed;

@Deprecated
public interface LegacyAdCallback extends AdLifecycle, AdListener {
}
