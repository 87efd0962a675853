/*
 * Tests Alipay sign-in and payment through AliLoginApi against a local StandInServer, whose URL is
 * passed in through a system property. setUp resets the MMKV shadow storage, starts the server,
 * registers the services and then looks up AliLoginApi. tearDown clears the PayTask test answer,
 * stops the server and clears the property, so later tests see none of it. All callbacks write
 * into one AtomicReference, and AccountTest.await polls it until a value appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Alipay sign-in bound to the account through the stand-in server, and the payment answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AliLoginServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds whichever callback fired last: an AliLoginResult, an error message, "paid" or an error
     * code. It is reset to null before each wait so that await cannot return a stale value.
     */
    final AtomicReference<Object> result = new AtomicReference<>();
    StandInServer server;
    AliLoginApi alipay;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        ShadowMMKV.reset();
        // Port 0 lets the system pick a free port, and baseUrl reports the port it chose.
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        // Both the locator and the class-name pairs must be set up before the ServiceLocator.get
        // call below.
        ServiceLocator.init(app);
        ClassNameRegistrar.registerAllPairs();
        alipay = ServiceLocator.get(AliLoginApi.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PayTask.testAnswer = null;
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    LoginCallback loginCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(AliLoginResult aliLoginResult) {
                result.set(aliLoginResult);
            }

            @Override
            public void onError(String message) {
                result.set(message);
            }
        };
    }

    Object pay(Map<String, String> answer) throws InterruptedException {
        // Every payment gets this map as the SDK's answer, whatever the order.
        PayTask.testAnswer = order -> answer;
        result.set(null);
        alipay.pay(activity, "order", "group", new PayCallback() {
            @Override
            public void onSuccess() {
                result.set("paid");
            }

            @Override
            public void onError(int code, String message) {
                result.set(code);
            }
        });
        return AccountTest.await(result::get);
    }

    static Map<String, String> status(String resultStatus) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        return answer;
    }

    @Test
    public void signInGivesTheAlipayUserBoundOnTheServer() throws Exception {
        AccountService account = ServiceLocator.get(AccountService.class);
        // Logging in the account first gives the Alipay sign-in an account to bind to.
        account.requestLogin(result::set, result::set);
        AccountTest.await(result::get);
        result.set(null);

        alipay.login(activity, true, loginCallback());

        AliLoginResult login = (AliLoginResult) AccountTest.await(result::get);
        assertTrue(login.getAliUserId().startsWith("ali-"));
        // The server's single account holds the same aliUserId, so the binding was stored on the
        // server side as well as locally.
        assertEquals(login.getAliUserId(), server.accounts.values().iterator().next().getString("aliUserId"));
        assertTrue(account.isBound());
        assertEquals(login.getAliUserId(), account.getUserInfo().getAliUserId());
    }

    @Test
    public void signInFailsWhenTheServerGivesNoSign() throws Exception {
        // The authInfo endpoint now returns an empty JSON object, so there is no sign field to
        // read.
        server.endpoints.put("commerce_account_service/api/alipay/authInfo", call -> new com.alibaba.fastjson.JSONObject());

        alipay.login(activity, false, loginCallback());

        assertEquals("获取指定参数失败，出现空指针", AccountTest.await(result::get));
    }

    @Test
    public void payAnswersMapToCodes() throws Exception {
        // Status "9000" goes to onSuccess; "6001" becomes code 6001; a status that is not a number
        // becomes 500; a null answer map becomes 502.
        assertEquals("paid", pay(status("9000")));
        assertEquals(6001, pay(status("6001")));
        assertEquals(500, pay(status("not a number")));
        assertEquals(502, pay(null));
    }
}
