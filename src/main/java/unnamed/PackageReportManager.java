package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which packages of the stored package list (TongdunBlackboxCache "key_black_pkg", comma
 * separated) are installed; the attribution request reports them.
 */
public final class PackageReportManager {
    private static final PackageReportManager instance = new PackageReportManager();
    /**
     * Insertion-ordered and synchronized: the first installed package found stays first, and
     * repeated queries keep each name once.
     */
    private final Set<String> matchedPackages = Collections.synchronizedSet(new LinkedHashSet<>());

    public static PackageReportManager getInstance() {
        return instance;
    }

    public interface PackageCallback {
        void onPackage(String packageName);
    }

    /** Checks each listed package and hands each installed one to the callback. */
    public void queryPackages(Context context, PackageCallback callback) {
        // Blank pieces are skipped after trim, e.g. "a, ,b" checks only a and b; an empty list
        // checks nothing.
        for (String packageName : TongdunBlackboxCache.getBlackPkg().split(",")) {
            packageName = packageName.trim();
            if (!TextUtils.isEmpty(packageName)
                    && PackageNameMatcher.isPackageInstalled(context, packageName)) {
                matchedPackages.add(packageName);
                // The callback fires for every installed package on each query, even one already
                // in the set.
                callback.onPackage(packageName);
            }
        }
    }

    /** The first installed package found so far, or null. */
    public String getMatchedPackage() {
        synchronized (matchedPackages) {
            return matchedPackages.isEmpty() ? null : matchedPackages.iterator().next();
        }
    }

    public Set<String> getMatchedPackages() {
        // Iterating a synchronized set needs its lock; the copy lets callers iterate without it.
        synchronized (matchedPackages) {
            return new LinkedHashSet<>(matchedPackages);
        }
    }
}
