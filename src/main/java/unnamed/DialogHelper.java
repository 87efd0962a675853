package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Debug tips shown to the developer on the screen (a toast, on the main thread).
 */
public class DialogHelper {
    public static void show(Context context, String message) {
        showMessage(context, message, false);
    }

    public static void showMessage(Context context, String message, boolean longDuration) {
        // The application context keeps the toast from holding an Activity alive.
        AsyncExecutor.execute(() -> Toast.makeText(context.getApplicationContext(), message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}
