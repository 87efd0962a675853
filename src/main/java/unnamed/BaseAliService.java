package unnamed;

import android.app.Application;

/**
 * Base of the Alipay services: ServiceLocator initialises each with the host application.
 */
public abstract class BaseAliService {
    public Application application;

    /**
     * application stays null until init runs.
     */
    public void init(Application application) {
        this.application = application;
    }
}
