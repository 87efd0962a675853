package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Login with its 30-minute cache, and a WeChat answer bound through the server, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AccountTest {
    static final String LOGIN = "commerce_account_service/api/account/login";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds whatever the last login delivered, whether success or failure; login clears it first.
     */
    final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Counts real hits on the login endpoint, which tells a login served from the cache from one
     * served by the server.
     */
    final AtomicInteger logins = new AtomicInteger();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears stored values, so no cached user from an earlier test is found.
        ShadowMMKV.reset();
        // The app starts its SDK in debug mode, where every login goes to the server; the login
        // cache is a release-build job.
        AdSdkFacade.params.isDebug = false;
        server = new StandInServer().start(0);
        // Keeps the original handler, so the wrapper can count a call and still answer it as
        // before.
        StandInServer.Handler login = server.endpoints.get(LOGIN);
        server.endpoints.put(LOGIN, call -> {
            logins.incrementAndGet();
            return login.answer(call);
        });
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        ServiceLocator.init(app);
        ClassNameRegistrar.registerAllPairs();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    /**
     * Returns null if the value never appears within 1000 rounds, so the callers' assertions then
     * see null.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    UserInfo login(AccountService account) throws InterruptedException {
        result.set(null);
        // Success and failure both go into result, so either one ends the wait; the cast assumes
        // success.
        account.requestLogin(result::set, result::set);
        return (UserInfo) await(result::get);
    }

    void awaitCached() throws InterruptedException {
        // Waits until the user bean is written to the "USER_INFO" store, so the next login can
        // find it.
        await(() -> KvStore.getMmkv("USER_INFO").decodeString("USER_INFO_BEAN"));
    }

    @Test
    public void loginGivesTheUserAndTheNextStartUsesTheCache() throws Exception {
        UserInfo user = login(ServiceLocator.get(AccountService.class));
        assertEquals("127.0.0.1", user.getCurrentIp());
        assertTrue(user.getCtime() > 0);
        awaitCached();

        // A new UserInfoManager reads the cache written by the first login; the equal ctime and
        // the single server call show that no second login was made.
        UserInfo again = login(new UserInfoManager(app));

        assertEquals(user.getCtime(), again.getCtime());
        assertEquals(1, logins.get());
    }

    @Test
    public void aCacheOlderThanThirtyMinutesLogsInAgain() throws Exception {
        login(ServiceLocator.get(AccountService.class));
        awaitCached();
        // Backdates the cache stamp by 31 minutes, one past the thirty-minute limit, so the next
        // login has to go back to the server.
        KvStore.getMmkv("USER_INFO").encode("USER_INFO_BEAN_LAST_TIME", System.currentTimeMillis() - 31 * 60 * 1000L);

        login(new UserInfoManager(app));

        assertEquals(2, logins.get());
    }

    @Test
    public void weChatLoginIsBoundThroughTheServer() throws Exception {
        AccountService account = ServiceLocator.get(AccountService.class);
        // Logs in first, so the account has a user to bind WeChat to.
        login(account);
        AtomicReference<LoginResult> delivered = new AtomicReference<>();
        LoginListener host = new LoginListener() {
            @Override
            public void onResp(BaseResp resp) {
            }

            @Override
            public void onError(LoginResult bean) {
                delivered.set(bean);
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {
            }
        };
        // With type 2 and empty waiting lists, the bound answer is delivered to the host
        // listener's onError.
        LoginListener callback = new BindCallbackDispatcher(new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>(), host).getCallback(2);
        LoginResult answer = new LoginResult();
        answer.setCode("wechat-code");
        answer.setState("state");

        // The answer carries the WeChat code and state; it is bound through the server before
        // being handed on.
        callback.onError(answer);

        assertSame(answer, await(delivered::get));
        assertTrue(account.getUserInfo().isBindWeixinFlag());
        JSONObject stored = server.accounts.values().iterator().next();
        assertNotNull(stored.getString("weixinOpenId"));
    }

    @Test
    public void aFailedBindArrivesWithTheServerCode() throws Exception {
        AtomicReference<LoginResult> delivered = new AtomicReference<>();
        CopyOnWriteArrayList<LoginListener> waiting = new CopyOnWriteArrayList<>();
        waiting.add(new LoginListener() {
            @Override
            public void onResp(BaseResp resp) {
            }

            @Override
            public void onError(LoginResult bean) {
                delivered.set(bean);
            }

            @Override
            public void onUserInfo(UserInfo userInfo) {
            }
        });
        // Type 1, one waiting listener and no host: the answer goes to the waiting list, which is
        // emptied afterwards.
        LoginListener callback = new BindCallbackDispatcher(new CopyOnWriteArrayList<>(), waiting, null).getCallback(1);

        // This LoginResult carries no code; the server's 400 and its message come back on the
        // delivered result.
        callback.onError(new LoginResult());

        assertEquals(400, await(delivered::get).getErrorCode());
        assertEquals("no WeChat code", delivered.get().getErrorMessage());
        assertTrue(waiting.isEmpty());
    }
}
