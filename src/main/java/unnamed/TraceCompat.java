/*
 * Wraps android.os.Trace section markers and calls them only when Util.SDK_INT is at least 18; on
 * older versions both calls do nothing. Each beginSection needs a matching endSection on the same
 * thread.
 */
package unnamed;

import android.os.Trace;

import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.util.Util;

public final class TraceCompat {

    public static void endSection() {
        if (Util.SDK_INT >= 18) endSectionApi18();
    }

    public static void beginSection(String label) {
        if (Util.SDK_INT >= 18) beginSectionApi18(label);
    }

    @RequiresApi(18)
    public static void endSectionApi18() {
        Trace.endSection();
    }

    @RequiresApi(18)
    public static void beginSectionApi18(String label) {
        Trace.beginSection(label);
    }
}
