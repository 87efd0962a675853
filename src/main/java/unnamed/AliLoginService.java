/*
 * Drives Alipay login and payment through the Alipay SDK, and tracks each login step as an
 * analytics event. Login returns at once when the account service already holds a binding.
 * Otherwise it throttles repeat calls and fetches a signed auth string from the server. It then
 * runs the SDK's blocking authV2 on the executor and binds the returned user id on the server,
 * first exchanging the auth code for ids when the SDK gives no user id. Payment runs the SDK's
 * payV2 on the executor, maps its status to the pay callback and forwards non-success results to
 * the server. init must run before login, because serverApi is created there.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝登录组件
 */
public class AliLoginService extends BaseAliService implements AliLoginApi {


    /**
     * Time in ms of the last accepted auth attempt; 0 means none yet, which lets the first call
     * skip the throttle.
     */
    public long lastAuthTime;
    /**
     * Built in init right after super.init, because its constructor receives the inherited
     * application field; every server request in this class goes through it.
     */
    public AliServerApi serverApi;

    @Override
    public void init(Application context) {
        super.init(context);
        serverApi = new AliServerApi(application);
    }

    @Override
    public void login(final Activity activity, final boolean halfScreenAuth,
                      final LoginCallback loginCallback) {
        final AccountService accountService = ServiceLocator.getService(AccountService.class);
        // A bound account skips the whole SDK flow: the stored ali user id is tracked and returned
        // with no server call and no throttle check.
        if (accountService.isBound()) {
            //同一用户已经绑定过支付宝账号。认为直接登录成功。
            reportBinding(true, "已绑定过支付宝，直接返回成功", accountService.getUserInfo().getAliUserId(), null);
            AliLoginResult aliLoginResult = new AliLoginResult();
            aliLoginResult.setAliUserId(accountService.getUserInfo().getAliUserId());
            loginCallback.onSuccess(aliLoginResult);
            return;
        }
        startAuth(activity, halfScreenAuth, loginCallback);
    }

    public final void startAuth(final Activity activity, final boolean halfScreenAuth,
                                final LoginCallback loginCallback) {
        // A call within 1000 ms of the last accepted one is dropped and its callback is never
        // invoked, e.g. last 5000, now 5600, gap 600, so it returns. The timestamp changes only on
        // accepted calls, so repeated taps do not extend the window.
        if (lastAuthTime != 0 && System.currentTimeMillis() - lastAuthTime < 1000) {
            //避免过于频繁的登录
            YgLog.info("xm_AliLoginService", "请不要过于频繁登录");
            return;
        }
        lastAuthTime = System.currentTimeMillis();

        // A fetched result continues with the signed params, while a network error ends in
        // notifyFailure.
        serverApi.fetchAuthInfo(json -> startAuthWithSign(halfScreenAuth, activity, loginCallback, json),
                error -> onAuthParamsError(loginCallback, error));
    }

    private void onAuthParamsError(LoginCallback loginCallback, VolleyError error) {
        notifyFailure("获取指定参数失败", loginCallback);
    }

    private void startAuthWithSign(boolean halfScreenAuth, Activity activity, LoginCallback loginCallback, JSONObject json) {
        try {
            // Without a sign field there is nothing to hand to the SDK, so the flow ends here with
            // a failure report.
            if (json == null || !json.has("sign")) {
                notifyFailure("获取指定参数失败，出现空指针", loginCallback);
                return;
            }
            String sign = SignHelper.normalizeSign(json.getString("sign"));
            // A value already in the sign wins; otherwise the caller's flag is appended, e.g. sign
            // "a=1" with true becomes "a=1&halfScreenAuth=true".
            if (sign.contains("halfScreenAuth=")) {
                //sign参数中已包含halfScreenAuth参数，以sign参数为准
            } else {
                //sign参数中不包含halfScreenAuth参数，使用传入的参数
                sign += "&halfScreenAuth=" + halfScreenAuth;
            }
            // optString gives an empty string when appId is absent; the app id is used only later,
            // in the auth-code exchange.
            authorize(activity, sign, json.optString("appId"), loginCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyFailure("获取指定参数失败，解析json出现异常", loginCallback);
        }
    }


    /**
     * Shared failure exit for the parameter stage: the caller is told first, then a state-3
     * authorize event is tracked.
     */
    public final void notifyFailure(String msg, LoginCallback loginCallback) {
        loginCallback.onError(msg);
        reportAuthorize(3, msg, null, null);
    }

    /**
     * Hands the auth off to a background thread; the callback comes back later on a background thread.
     */
    public final void authorize(final Activity activity, final String sign, final String alipayAppid, final LoginCallback loginCallback) {

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startAuthV2(activity, sign, loginCallback, alipayAppid);
            }
        });
    }

    private void startAuthV2(final Activity activity, final String sign, final LoginCallback loginCallback, final String alipayAppid) {
        try {
            // The unreachable throw lets the compiler accept a catch of the checked
            // ClassNotFoundException; at runtime, reading AuthTask.LOCK raises
            // NoClassDefFoundError when the SDK class is absent.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // 访问AuthTask以检查是否携带支付宝sdk
            Object sdkProbe = AuthTask.LOCK;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            // The missing-SDK error is delivered from a new executor task instead of the current
            // one.
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loginCallback.onError("没有携带支付宝sdk");
                    reportAuthorize(3, "没有携带支付宝sdk", null, null);
                }
            });
            return;
        }
        // Only the tracked description differs between the installed-app and H5 cases; the SDK
        // call below is the same.
        if(PackageNameMatcher.isAppInstalled(activity.getApplicationContext())){
            reportAuthorize(1, "拉起支付宝授权API-app版本", null, null);
        }else{
            reportAuthorize(1, "拉起支付宝授权API-H5版本", null, null);
        }
        AuthTask authTask = new AuthTask(activity);
        // authV2 blocks until the user finishes, which is why this runs on the executor; its
        // result is handled in a separate task.
        final Map<String, String> resultMap = authTask.authV2(sign, true);

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliAuthResult authResult = new AliAuthResult(resultMap, true);

                String resultStatus = authResult.getResultStatus();
                YgLog.info("xm_AliLoginService", "收到支付宝回调 " + resultStatus);
                // resultStatus 为“9000”代表授权成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    String aliUserId = authResult.getAliUserId();
                    String alipayOpenId = authResult.getOpenId();
                    //如果aliUserId存在，那么视为授权成功，否则调用服务器根据authCode获取aliUserId并且建立绑定。
                    if (!TextUtils.isEmpty(aliUserId)) {
                        onAuthSuccess(alipayOpenId, aliUserId, loginCallback);
                    } else {
                        fetchUserInfo(alipayAppid, authResult.getAuthCode(), loginCallback);
                    }
                } else {
                    //授权失败，直接回调错误。不建立任何绑定
                    String errorMsg = String.format("支付宝授权失败 resultStatus = %s  memo = %s",resultStatus, authResult.getMemo());
                    // The callback gets only the status, while the tracked event also carries the
                    // memo.
                    loginCallback.onError("支付宝授权失败 resultStatus = " + resultStatus);
                    reportAuthorize(3, errorMsg, null, null);
                }
            }
        });
    }


    public final void fetchUserInfo(String alipayAppid, String authCode, final LoginCallback loginCallback) {
        serverApi.fetchUserInfo(alipayAppid, authCode,
                json -> handleUserInfo(loginCallback, json),
                error -> onAuthInfoError(loginCallback, error));
    }


    /**
     * Binding step shared by both auth paths; it tracks state 2 before asking the server to bind.
     */
    public final void onAuthSuccess(final String alipayOpenId, final String aliUserId, final LoginCallback loginCallback) {
        reportAuthorize(2, "支付宝授权成功，进行服务器绑定", aliUserId, alipayOpenId);

        serverApi.bindAccount(alipayOpenId, aliUserId,
                json -> onBindSuccess(aliUserId, loginCallback, alipayOpenId, json),
                error -> onBindError(loginCallback, aliUserId, alipayOpenId, error));
    }

    /**
     * The account is marked bound locally before the callback, so a later login call takes the
     * early-return path.
     */
    private void onBindSuccess(String aliUserId, LoginCallback loginCallback, String alipayOpenId, JSONObject json) {
        //服务器绑定完成，保存支付宝账号
        ServiceLocator.getService(AccountService.class).bindUser(aliUserId);

        AliLoginResult aliLoginResult = new AliLoginResult();
        aliLoginResult.setAliUserId(aliUserId);
        loginCallback.onSuccess(aliLoginResult);
        YgLog.info("xm_AliLoginService", "服务器绑定成功");

        reportBinding(true, "服务器绑定成功", aliUserId, alipayOpenId);
    }

    private void handleUserInfo(LoginCallback loginCallback, JSONObject json) {
        // A null body fails; a body without the fields still goes on to binding with empty ids,
        // since optString returns an empty string.
        if (json != null) {
            String aliOpenId = json.optString("openId");
            String aliUserId = json.optString("userId");
            onAuthSuccess(aliOpenId, aliUserId, loginCallback);
        } else {
            loginCallback.onError("支付宝授权失败 拿不到aliUserId");
            reportAuthorize(3, "支付宝授权失败 拿不到aliUserId", null, null);
        }
    }


    //===============================支付==================================

    @Override
    public void pay(final Activity activity,final String orderInfo,final String groupId, final PayCallback payCallback) {
        // payV2 blocks, so the whole payment runs on the executor.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startPay(activity, orderInfo,payCallback,groupId);
            }
        });

    }


    /**
     * Checks for the SDK by loading AuthTask, as startAuthV2 does; if that class is absent, the
     * pay fails with code 501.
     */
    private void startPay(Activity activity, String orderInfo, final PayCallback payCallback,final String groupId) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // 访问AuthTask以检查是否携带支付宝sdk
            Object sdkProbe = AuthTask.LOCK;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            payCallback.onError(501,"没有携带支付宝sdk");
            return;
        }
        PayTask payTask = new PayTask(activity);
        final Map<String, String> resultMap = payTask.payV2(orderInfo, true);


        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 9000 succeeds, and any other numeric status becomes the error code, e.g. "6001"
                // gives onError(6001, memo). A null or non-numeric status makes parseInt throw and
                // maps to 500, and a null map gives 502.
                if(resultMap != null){
                    String resultStatus = resultMap.get("resultStatus");
                    String memo = resultMap.get("memo");
                    if(TextUtils.equals(resultStatus, "9000")){
                        payCallback.onSuccess();
                    }else {
                        try {
                           int errorCode = Integer.parseInt(resultStatus);
                           payCallback.onError(errorCode,memo);
                        }catch (Exception e){
                            payCallback.onError(500,"支付宝其他错误");
                        }
                        //支付结果异常时上报服务器
                        try {
                            // Any failure while reporting is swallowed so it cannot affect the
                            // callback already sent.
                            String result = resultMap.get("result");
                            handlePayResult(result,groupId);
                        }catch (Exception e){
                            // 忽略上报异常
                        }
                    }

                }else{
                    payCallback.onError(502,"支付宝返回结果为null");
                }
            }
        });
    }

    public final void handlePayResult(String result, String groupId) {
        // A null or empty result sends nothing.
        if(TextUtils.isEmpty(result)){
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing response object or code throws JSONException, which is only logged, so
            // nothing is reported; only a parsed code other than "10000" triggers reportPayResult.
            JSONObject response = json.getJSONObject("alipay_trade_app_pay_response");
            String resultCode = response.getString("code");
            if(!"10000".equals(resultCode)){
                //数值不对，上报服务器验证一下
                serverApi.reportPayResult(result,groupId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ///===============================上报==================================

    public final void reportAuthorize(int State, String desc, String aliUserId, String alipayOpenId) {
        /* {"Authorize_State":int, "Authorize_Reason": "描述", "Authorize_Platform": "支付宝", "Aliuserid": "...", "Alipayopenid": "..."} */
        JSONObject data = new JSONObject();
        try {

            data.put("Authorize_State", State);
            data.put("Authorize_Reason", desc);
            data.put("Authorize_Platform", "支付宝");
            // Null or empty ids are left out of the payload instead of sent as empty values.
            if (!TextUtils.isEmpty(aliUserId)) {
                data.put("Aliuserid", aliUserId);
            }
            if (!TextUtils.isEmpty(alipayOpenId)) {
                data.put("Alipayopenid", alipayOpenId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event is tracked even if building the payload threw partway, and then carries only
        // the keys put before the failure.
        AdSdkFacade.track("withdraw_Authorize", data);
    }

    public final void reportBinding(boolean success, String desc, String aliUserId, String alipayOpenId) {
        /* {"Is_Binding": true, "Binding_Reason": "说明原因", "Aliuserid": "...", "Alipayopenid": "..."}*/

        JSONObject data = new JSONObject();
        try {
            // Same payload rules as reportAuthorize, sent under the withdraw_binding event.
            data.put("Is_Binding", success);
            data.put("Binding_Reason", desc);
            if (!TextUtils.isEmpty(aliUserId)) {
                data.put("Aliuserid", aliUserId);
            }
            if (!TextUtils.isEmpty(alipayOpenId)) {
                data.put("Alipayopenid", alipayOpenId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdSdkFacade.track("withdraw_binding", data);
    }


    private void onAuthInfoError(LoginCallback loginCallback, VolleyError error) {
        // A server failure in the auth-code exchange ends login as a state-3 authorize failure,
        // not as a binding failure.
        loginCallback.onError("支付宝授权失败 拿不到aliUserId");
        reportAuthorize(3, "支付宝授权失败 拿不到aliUserId", null, null);
    }

    private void onBindError(LoginCallback loginCallback, String aliUserId, String alipayOpenId, VolleyError error) {
        // The message embeds the Volley error's toString; it is returned to the caller and also
        // tracked as an unsuccessful binding.
        String errorMsg = "服务器绑定支付宝失败原因 " + error.toString();
        YgLog.info("xm_AliLoginService", errorMsg);
        loginCallback.onError(errorMsg);
        reportBinding(false, errorMsg, aliUserId, alipayOpenId);
    }
}
