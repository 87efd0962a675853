/*
 * Routes the outcome of a login or WeChat bind to waiting LoginListener objects through two
 * callback variants chosen by getCallback. Both variants treat onError as the result channel. A
 * successful but unbound result first goes through AccountService.bindWeChatAccount, and that
 * call's success or failure becomes the LoginResult that is sent on. Any other result is sent on
 * at once. Dispatching calls onError on every listener and then clears the listener list, so
 * listeners in that list get one result. AccountBindCallback also notifies one extra listener that
 * stays after the clear.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.net.YGServerError;

import java.util.List;

public class BindCallbackDispatcher {

    /**
     * Built over the interrupted list, not allListeners.
     */
    public final LoginListener listCallback;
    /**
     * Built over allListeners plus the single listener passed to the constructor.
     */
    public final LoginListener accountCallback;

    public BindCallbackDispatcher(final List<LoginListener> allListeners,
                                  final List<LoginListener> interrupted,
                                  final LoginListener listener) {

        listCallback = new ListBindCallback(interrupted);
        accountCallback = new AccountBindCallback(listener, allListeners);
    }

    /**
     * from 1 selects listCallback and from 2 selects accountCallback; any other value, such as 0
     * or 3, falls back to listCallback.
     */
    public LoginListener getCallback(final int from) {

        if (from == 1) {

            return listCallback;

        } else if (from == 2) {

            return accountCallback;
        }
        return listCallback;
    }

    /**
     * Same flow as ListBindCallback, but the single listener is notified before the list and is
     * not removed when the list is cleared.
     */
    public static final class AccountBindCallback implements LoginListener {

        public final List<LoginListener> allListeners;

        public LoginListener listener;

        /**
         * The parameter order differs from the field names: the listener is stored in listener and
         * the list in allListeners.
         */
        public AccountBindCallback(final LoginListener accountCallback,
                                   final List<LoginListener> interruptedListener) {

            this.allListeners = interruptedListener;
            this.listener = accountCallback;
        }

        private void bindAccountUnit(final LoginResult result, final UserInfo userInfo) {

            YgLog.info(null, "bindWeChatInfoToAccount " + userInfo);

            dispatchResult(result);
        }

        /**
         * Turns a failed bind request into a LoginResult, so listeners see the failure through the
         * same onError path as any other result.
         */
        private void errorAccountUnit(final VolleyError error) {

            LoginResult loginResult = new LoginResult();

            // A YGServerError keeps the server's error code; any other VolleyError becomes -1.
            if (error instanceof YGServerError) {

                loginResult.setErrorCode(((YGServerError) error).getErrorCode());

            } else {

                loginResult.setErrorCode(-1);
            }

            loginResult.setErrorMessage(error.getMessage());

            dispatchResult(loginResult);
        }

        @Override
        public void onResp(final BaseResp result) {

            if (listener != null) {

                listener.onResp(result);
            }

            // This loop variable shadows the listener field, so it refers to list entries only.
            for (LoginListener listener : allListeners) {

                if (listener != null) {

                    listener.onResp(result);
                }
            }
        }

        @Override
        public void onError(LoginResult js) {

            if (js != null && js.isSuccess()) {

                // An account that is already bound needs no bind request and is dispatched as is.
                if (js.isBound()) {

                    dispatchResult(js);

                } else {

                    final LoginResult result = js;

                    // The bind request is asynchronous, so dispatchResult runs later from one of
                    // these two lambdas, not during this call.
                    ServiceLocator.get(AccountService.class).bindWeChatAccount(
                            result,
                            userInfo -> bindAccountUnit(result, userInfo),
                            e -> errorAccountUnit(e));
                }

            } else {

                // A null result becomes code -1 with message "unknown", so listeners never receive
                // null.
                if (js == null) {

                    js = new LoginResult();

                    js.setErrorCode(-1);

                    js.setErrorMessage("unknown");
                }

                dispatchResult(js);
            }
        }

        public final void dispatchResult(final LoginResult loginResult) {

            if (listener != null) {

                listener.onError(loginResult);
            }

            for (LoginListener listener : allListeners) {

                if (listener != null) {

                    listener.onError(loginResult);
                }
            }

            // Clearing after the loop removes each listener in the list once it has had one
            // result. A later dispatch reaches only the single listener field.
            allListeners.clear();
        }


        @Override
        public void onUserInfo(final UserInfo userInfo) {

        }
    }

    /**
     * Notifies only the shared list, with the same bind-then-dispatch rules as
     * AccountBindCallback.
     */
    public static final class ListBindCallback implements LoginListener {

        public final List<LoginListener> allListeners;

        public ListBindCallback(final List<LoginListener> interruptedListener) {

            this.allListeners = interruptedListener;
        }

        private void bindAccountUnit(final LoginResult result, final UserInfo userInfo) {

            YgLog.info(null, "bindWeChatInfoToAccount " + userInfo);

            dispatchResult(result);
        }

        private void errorAccountUnit(final VolleyError error) {

            LoginResult loginResult = new LoginResult();

            if (error instanceof YGServerError) {

                loginResult.setErrorCode(((YGServerError) error).getErrorCode());

            } else {

                loginResult.setErrorCode(-1);
            }

            loginResult.setErrorMessage(error.getMessage());

            dispatchResult(loginResult);
        }

        @Override
        public void onResp(final BaseResp result) {

            for (LoginListener listener : allListeners) {

                if (listener != null) {

                    listener.onResp(result);
                }
            }
        }

        @Override
        public void onError(LoginResult js) {

            if (js != null && js.isSuccess()) {

                if (js.isBound()) {

                    dispatchResult(js);

                } else {

                    final LoginResult result = js;

                    ServiceLocator.get(AccountService.class).bindWeChatAccount(
                            result,
                            userInfo -> bindAccountUnit(result, userInfo),
                            e -> errorAccountUnit(e));
                }

            } else {

                if (js == null) {

                    js = new LoginResult();

                    js.setErrorCode(-1);

                    js.setErrorMessage("unknown");
                }

                dispatchResult(js);
            }
        }

        /**
         * Every non-null entry gets onError with the same LoginResult, and then the list is
         * emptied.
         */
        public final void dispatchResult(final LoginResult loginResult) {

            for (LoginListener listener : allListeners) {

                if (listener != null) {

                    listener.onError(loginResult);
                }
            }

            allListeners.clear();
        }

        @Override
        public void onUserInfo(final UserInfo userInfo) {

        }
    }
}
