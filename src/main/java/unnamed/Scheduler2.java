package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Consumer;

/**
 * Answers a behaviour's ecpm query off the caller's thread: the loader's ecpm in yuan, two
 * decimals, handed to the callback on the main thread.
 */
public final class Scheduler2 {
    private static final Scheduler2 INSTANCE = new Scheduler2();

    public static Scheduler2 getInstance() {
        return INSTANCE;
    }

    public void queryEcpm(double ecpm, Consumer<BigDecimal> callback) {
        AsyncExecutor.execute(() -> {
            // valueOf uses the double's shortest text, then rounds HALF_UP: 12.345 gives 12.35,
            // 0.005 gives 0.01.
            BigDecimal value = BigDecimal.valueOf(ecpm).setScale(2, RoundingMode.HALF_UP);
            // true hands the callback to the main thread.
            AsyncExecutor.execute(() -> callback.accept(value), true);
        }, false);
    }
}
