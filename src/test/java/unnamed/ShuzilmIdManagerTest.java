/*
 * Runs ShuzilmIdManager end to end against a local StandInServer. The test logs an account in,
 * inits the manager with fresh SdkParams, then expects the id the tracker reports to be written
 * into the server's account fields as digital_union_id and into the "scenesdkother" prefs under
 * key_cdid_record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The Shuzilm id: tagged, uploaded to the account as digital_union_id, and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ShuzilmIdManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMMKV.reset();
        // The base URL property below points the client at this server before the services are set
        // up.
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        ServiceLocator.init(app);
        ClassNameRegistrar.registerAllPairs();
    }

    @After
    public void tearDown() {
        // The params field is static, so it is cleared here or the next test would see these
        // params.
        AdSdkFacade.params = null;
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    @Test
    public void theIdIsUploadedAsDigitalUnionIdAndKept() throws Exception {
        AccountService account = ServiceLocator.get(AccountService.class);
        account.requestLogin(user -> { }, error -> { });
        // The account must exist on the server before init, or there is no account to write the id
        // to.
        AccountTest.await(account::getUserInfo);
        SdkParams params = SdkParams.builder().build();
        AdSdkFacade.params = params;

        ShuzilmIdManager.getInstance().init(app, params);

        String id = AdSdkFacade.getTracker().getCdid();
        assertFalse(id == null || id.isEmpty());
        // Takes the first stored account; the test logs in only once, so there is one.
        JSONObject stored = server.accounts.values().iterator().next();
        // The upload is asynchronous: fields stay null until it lands, and await keeps asking
        // until a value comes back.
        assertEquals(id, AccountTest.await(() -> stored.getJSONObject("fields") == null ? null
                : stored.getJSONObject("fields").getString("digital_union_id")));
        PrefsHelper prefs = new PrefsHelper(app, "scenesdkother");
        assertEquals(id, AccountTest.await(() -> prefs.contains("key_cdid_record") ? prefs.getString("key_cdid_record") : null));
    }
}
