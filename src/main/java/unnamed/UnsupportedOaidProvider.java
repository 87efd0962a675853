/*
 * Provider that runs only the base class setup and returns -1 from both the version and the code
 * queries, whatever context is passed.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class UnsupportedOaidProvider extends BaseOaidProvider implements OaidProvider {

    @Override
    public void init(Application app) {
        super.init(app);
    }

    @Override
    public int getProviderVersion(Context appContext) {
        return -1;
    }

    @Override
    public int getProviderCode(Context appContext) {
        return -1;
    }
}
