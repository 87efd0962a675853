/*
 * Sorts pooled ads from best to worst, first by ecpm and then by priority. compareTo, equals and
 * hashCode all use the identity of the wrapped ad, so the ordering agrees with equals.
 */
package unnamed;

/**
 * A pooled ad taking part in the best-of-pools choice (CachedAdSelector): the higher ecpm comes
 * first, then the higher priority (CachedAdSelector.getAdPriority).
 */
public class AdCandidate implements Comparable<AdCandidate> {

    public final AbstractAdLoader2 ad;

    public AdCandidate(AbstractAdLoader2 ad) {
        this.ad = ad;
    }

    @Override
    public int compareTo(AdCandidate other) {
        // The same ad compares equal, which matches equals.
        if (ad == other.ad) {
            return 0;
        }
        // The arguments are swapped to sort from high to low: ecpm 5.0 comes before 3.0.
        int byEcpm = Double.compare(other.ad.getEcpm(), ad.getEcpm());
        if (byEcpm != 0) {
            return byEcpm;
        }
        int byPriority = Integer.compare(CachedAdSelector.getAdPriority(other.ad), CachedAdSelector.getAdPriority(ad));
        if (byPriority != 0) {
            return byPriority;
        }
        // When ecpm and priority tie, the identity hash keeps two different ads apart, so a sorted
        // set keeps both.
        return Integer.compare(System.identityHashCode(ad), System.identityHashCode(other.ad));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdCandidate && ((AdCandidate) o).ad == ad;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(ad);
    }
}
