package unnamed;

import android.content.Context;

/** The SDK's statistics service: uploads go to scenead_shence_service/api/stat/upload. */
public class StatsService extends AbstractStatsService {
    public StatsService(Context context) {
        super(context);
    }

    @Override
    public String getUploadTag() {
        // The path appended to the service's base for stats uploads.
        return "/api/stat/upload";
    }
}
