package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AdSdkFacade;
import unnamed.LoginResult;

/**
 * The activity that WeChat starts with its answer (login, bind or pay): the intent goes to the
 * WeChat SDK, and the answer to the SDK's login listener.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AdSdkFacade.getParams().getWxAppId());
        // handleIntent returns false when the intent is not a WeChat answer. No callback will come
        // then, so the activity closes itself.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Without a callback the answer is dropped, and the activity still finishes.
        if (AdSdkFacade.getCallback() != null) {
            AdSdkFacade.getCallback().onResp(resp);
            // A WeChat sign-in answer goes on as a login result, which the callback binds.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                LoginResult result = new LoginResult();
                result.setErrorCode(auth.errCode);
                result.setErrorMessage(auth.errStr);
                result.setCode(auth.code);
                result.setState(auth.state);
                AdSdkFacade.getCallback().onError(result);
            }
        }
        // Finishes after every answer so the blank activity does not stay on the stack.
        finish();
    }
}
