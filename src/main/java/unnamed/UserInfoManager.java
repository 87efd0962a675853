/*
 * Keeps the current user's UserInfo for the account service. requestLogin returns the held
 * instance, queues callers while a login is in flight, or, outside debug mode, reuses a cached
 * copy saved less than thirty minutes earlier; otherwise it calls api.login. Login results from
 * the network or the cache pass through applyUserInfo, which sets the bound flags, fires and then
 * empties the queued callbacks, and notifies listeners. The user record, its save time, ctime and
 * second attribution time persist in the USER_INFO MMKV store. refreshUserInfo later re-fetches
 * from the server when a cached login was used.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Manages the logged-in user info and its local cache.
 * <p>
 */
public class UserInfoManager implements AccountService {

    /**
     * Notified after each login attempt settles, through onUserInfoLoaded or onLoadFailed.
     */
    public List<UserInfoListener> listeners;

    public final AccountApi api;
    /**
     * Set true only when a network login fails and no usable cached user exists; reset to false
     * when a new network login starts.
     */
    public boolean loginFailed = false;
    /**
     * Set when requestLogin answered from the recent cache; refreshUserInfo reads it to decide
     * whether to fetch from the server.
     */
    public boolean usingCachedLogin = false;

    /**
     * Callers waiting on the login in flight. While either list is non-empty, requestLogin queues
     * new callers instead of starting another request. Both lists are emptied once the attempt
     * settles.
     */
    public final List<Response.Listener<UserInfo>> successCallbacks;
    public final List<Response.ErrorListener> errorCallbacks;
    public long userInfoCtime;
    public long secondAttributionTime;
    public UserInfo userInfo;
    public boolean weixinBound;
    public boolean aliBound;

    public UserInfoManager(Context ctx) {
        api = new AccountApi(ctx);
        successCallbacks = new CopyOnWriteArrayList<>();
        errorCallbacks = new CopyOnWriteArrayList<>();
        MMKV kv = KvStore.getMmkv("USER_INFO");
        // decodeLong yields 0 for a missing key, so a fresh install starts with both times at 0.
        userInfoCtime = kv.decodeLong("USER_INFO_CTIME");
        secondAttributionTime = kv.decodeLong("USER_SECOND_ATTRIBUTION_TIME");
        listeners = new CopyOnWriteArrayList<>();
    }

    public void setSecondAttributionTime(long secondAttributionTime) {
        // Zero is ignored, so an absent value never overwrites a stored time.
        if (secondAttributionTime == 0) {
            return;
        }
        this.secondAttributionTime = secondAttributionTime;
        MMKV kv = KvStore.getMmkv("USER_INFO");
        kv.encode("USER_SECOND_ATTRIBUTION_TIME", this.secondAttributionTime);
    }

    public final void setUserInfoCtime(long userInfoCtime) {
        if (userInfoCtime == 0) {
            return;
        }
        this.userInfoCtime = userInfoCtime;
        MMKV kv = KvStore.getMmkv("USER_INFO");
        kv.encode("USER_INFO_CTIME", this.userInfoCtime);
    }

    @Override
    public void requestLogin(Response.Listener<UserInfo> successCallback, Response.ErrorListener errorCallback) {
        // An already loaded user is returned synchronously, and the error callback is not used on
        // this path.
        if (userInfo != null) {
            if (successCallback != null) {
                successCallback.onResponse(userInfo);
            }
            return;
        }
        // 登录中，排队等待回调
        if (!successCallbacks.isEmpty() || !errorCallbacks.isEmpty()) {
            if (successCallback != null) {
                successCallbacks.add(successCallback);
            }
            if (errorCallback != null) {
                errorCallbacks.add(errorCallback);
            }
            YgLog.info(null, "登录中,等待回调");
            return;
        }

        // The first caller is registered before any request, so callers arriving meanwhile see a
        // non-empty list and queue. If it passes two null callbacks, the lists stay empty and a
        // later caller starts its own login.
        if (successCallback != null) {
            successCallbacks.add(successCallback);
        }
        if (errorCallback != null) {
            errorCallbacks.add(errorCallback);
        }

        // 冷启动登录防抖
        if (!AdSdkFacade.isDebugMode()) {
            UserInfo cachedBean = loadUserInfoFromCache();
            MMKV kv = KvStore.getMmkv("USER_INFO");
            long timestamp = kv.decodeLong("USER_INFO_BEAN_LAST_TIME");
            // 1000 * 60 * 30 is 1,800,000 ms. A bean saved 10 minutes ago (600,000 ms) passes and
            // skips the network. A missing save time decodes to 0 and fails the check.
            boolean isInFewMinutes = System.currentTimeMillis() - timestamp < 1000 * 60 * 30;
            if (cachedBean != null && isInFewMinutes) {
                YgLog.info(null, "登录防抖，使用缓存");
                usingCachedLogin = true;// 用于辩识是否拉取更新用户信息
                // Passing fromCache as true leaves server time, ctime and the saved copy
                // unchanged.
                applyUserInfo(cachedBean, true);
                return;
            }
        }
        // 没有可用缓存
        loginFailed = false;
        // The JSON reply goes through applyUserInfoJson and failures go through handleLoginError.
        api.login(UserInfoManager.this::applyUserInfoJson, UserInfoManager.this::handleLoginError);

    }

    private void applyUserInfoJson(JSONObject json) {
        final UserInfo loaded = JSON.parseObject(json.toString(), UserInfo.class);
        applyUserInfo(loaded, false);
    }

    /**
     * A null bean still clears userInfo and both queues and reaches listeners as null, but no
     * success callback runs.
     */
    public final void applyUserInfo(UserInfo loaded, boolean fromCache) {
        userInfo = loaded;
        if (userInfo != null) {
            LoginStateManager.getInstance().setLoggedIn(true);
            weixinBound = userInfo.isBindWeixinFlag();
            aliBound = userInfo.isBindAliFlag();
            if (!fromCache) {
                // Only fresh server data resets the server clock, ctime and the saved copy.
                TimeUtil.setServerTime(userInfo.getCurrentTimeStamp());
                MaterialWindControl.initDataOnServerTime();
                setUserInfoCtime(userInfo.getCtime());
                saveUserInfo(userInfo);
            }
            ShuzilmIdManager.getInstance().flushPendingUserId();
            for (Response.Listener<UserInfo> cb : successCallbacks) {
                if (cb != null)
                    cb.onResponse(userInfo);
            }
        }
        // Clearing after the callbacks run lets requestLogin start a new login for the next
        // caller.
        successCallbacks.clear();
        errorCallbacks.clear();
        if (listeners != null) {
            for (UserInfoListener listener : listeners) {
                listener.onUserInfoLoaded(userInfo);
            }
        }
    }

    private void handleLoginError(VolleyError volleyError) {
        // 使用用户缓存兜底
        UserInfo beanFromCache = loadUserInfoFromCache();
        if (beanFromCache != null) {
            applyUserInfo(beanFromCache, true);
        } else {
            loginFailed = true;
            LoginStateManager.getInstance().setLoggedIn(false);
            for (Response.ErrorListener cb : errorCallbacks) {
                if (cb != null)
                    cb.onErrorResponse(volleyError);
            }
            if (listeners != null) {
                for (UserInfoListener listener : listeners) {
                    listener.onLoadFailed(volleyError.getMessage());
                }
            }
        }
        successCallbacks.clear();
        errorCallbacks.clear();
    }

    public boolean isWeixinBound() {
        return weixinBound;
    }

    @Override
    public boolean isBound() {
        return aliBound;
    }

    @Override
    public void bindWeChatAccount(LoginResult res,
            Response.Listener<UserInfo> successCallback,
            Response.ErrorListener errorCallback) {
        if (res == null) {
            if (errorCallback != null) {
                errorCallback.onErrorResponse(new VolleyError("接口请求参数为空"));
            }
            return;
        }
        // Empty strings are sent when the result carries no user data.
        String codeUid = "";
        String codeDid = "";
        LoginResult.UserData data = res.getUserData();
        if (data != null) {
            codeUid = data.getUid();
            codeDid = data.getDid();
        }
        api.bindWeixin(codeDid, codeUid, res.getCode(), res.getState(),
                response -> handleBindWeChatResponse(successCallback, response),
                error -> handleBindWeChatError(errorCallback, error));
    }

    /**
     * Sets userInfo, the saved copy and ctime directly, bypassing applyUserInfo, so queued login
     * callbacks and listeners are not notified. weixinBound can only be raised here, never
     * cleared.
     */
    private void handleBindWeChatResponse(Response.Listener<UserInfo> 回调, JSONObject response) {
        YgLog.info("ygsdk_USER", "bindWeChatInfoToAccount response : " + response);
        userInfo = JSON.parseObject(response.toString(), UserInfo.class);
        saveUserInfo(userInfo);
        setUserInfoCtime(userInfo.getCtime());
        if (userInfo != null && userInfo.isBindWeixinFlag()) {
            weixinBound = true;
        }
        if (回调 != null) {
            回调.onResponse(userInfo);
        }
    }

    public static void handleBindWeChatError(Response.ErrorListener 回调, VolleyError error) {
        YgLog.error("ygsdk_USER", "bindWeChatInfoToAccount fail : " + error.getMessage());
        if (回调 != null) {
            回调.onErrorResponse(error);
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void updateDeviceId(String digitalUnionId, Response.Listener<JSONObject> successCallback,
            Response.ErrorListener errorCallback) {
        // Without a loaded user, no request is made and the error callback receives a VolleyError
        // instead.
        if (userInfo == null) {
            errorCallback.onErrorResponse(new VolleyError("未登陆、或登陆失败时，不更新字段"));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("digital_union_id", digitalUnionId);
        api.updateFields(fields, successCallback, errorCallback);
    }

    /**
     * @return the cached UserInfo, or null if absent or cached for another device
     */
    public final UserInfo loadUserInfoFromCache() {
        try {
            MMKV kv = KvStore.getMmkv("USER_INFO");
            String json = kv.decodeString("USER_INFO_BEAN");
            // Any parse or lookup exception is swallowed below and treated as no cache.
            if (!TextUtils.isEmpty(json)) {
                UserInfo bean = JSON.parseObject(json, UserInfo.class);
                // 取缓存时再校验一次
                // 设备id不同则不使用本地缓存数据
                if (!TextUtils.isEmpty(bean.getDeviceId())
                        && !bean.getDeviceId().equals(AdSdkFacade.getDeviceId(AdSdkFacade.getApplication()))) {
                    return null;
                }
                // 更新时间
                bean.setCurrentTimeStamp(System.currentTimeMillis());
                return bean;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Silently refreshes the user info from the server after a login that
     * used the cache.
     */
    public void refreshUserInfo() {
        // The flag is cleared before the request, so each cached login triggers at most one
        // refresh, even if it fails.
        if (usingCachedLogin) {
            usingCachedLogin = false;
            api.login(UserInfoManager.this::handleUserInfoResponse, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // ignored, the old cached bean continues to work
                }
            });
        }
    }

    /**
     * Only the in-memory fields and server time change; the saved copy, ctime, callbacks and
     * listeners are left as they were.
     */
    private void handleUserInfoResponse(JSONObject json) {
        final UserInfo loaded = JSON.parseObject(json.toString(), UserInfo.class);
        if (loaded != null) {
            userInfo = loaded;
            weixinBound = userInfo.isBindWeixinFlag();
            aliBound = userInfo.isBindAliFlag();
            TimeUtil.setServerTime(userInfo.getCurrentTimeStamp());
        }
    }

    /**
     * 保存用户信息到本地缓存
     */
    public final void saveUserInfo(UserInfo userInfo) {
        // The device id is set on the caller's object before the background write, so
        // loadUserInfoFromCache can reject a copy saved on another device.
        userInfo.setDeviceId(AdSdkFacade.getDeviceId(AdSdkFacade.getApplication()));
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                MMKV kv = KvStore.getMmkv("USER_INFO");
                kv.encode("USER_INFO_BEAN", JSON.toJSONString(userInfo));
                // This save time is taken when the task runs, and requestLogin measures its thirty
                // minute window from it.
                kv.encode("USER_INFO_BEAN_LAST_TIME", System.currentTimeMillis());

            }
        };
        BackgroundExecutor.execute(task);
    }

    /**
     * 如果二次归因时间存在，以其为准，否则使用 ctime
     *
     * @return long
     */
    public long getAttributionTime() {
        // For example, secondAttributionTime 0 with ctime 1,700,000 returns 1,700,000; any
        // positive second attribution time takes precedence.
        if (secondAttributionTime > 0) {
            return secondAttributionTime;
        } else {
            return userInfoCtime;
        }
    }

    @Override
    public void bindUser(String aliuid) {
        // Only memory changes and nothing is saved, so a later applyUserInfo or refresh replaces
        // these values with the loaded ones.
        if (!TextUtils.isEmpty(aliuid)) {
            if (userInfo != null) {
                userInfo.setAliUserId(aliuid);
                userInfo.setBindAliFlag(true);
                aliBound = true;
            }
        }
    }

}
