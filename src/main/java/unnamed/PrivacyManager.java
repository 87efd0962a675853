/*
 * Records whether the user has agreed to the privacy policy and drives the consent dialog flow.
 * Agreement is stored through PrefsHelper under key_has_agree_privacy and also held in
 * hasAgreedPrivacy; markAgreed writes both, while clearPrivacyAndLogout clears only the stored
 * values and then ends the process. checkPrivacy chooses a path from the AgreementHelper state,
 * the stored agreement, the SDK params and the login state, and ends in onPrivacyAgreed,
 * showAgreement or showPrivacyDialog. getInstance lazily creates one shared instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.talratra.guang.pack.activity.LogoutTipActivity;
import com.talratra.guang.pack.dialog.PrivacyPolicyDialog;
import com.talratra.guang.pack.dialog.RevokePrivacyPolicyDialog;
import com.talratra.guang.statistics.cache.StatCacheManager;

import unnamed.LoginStateManager.Result;
import unnamed.LoginStateManager.ResultCallback;

public class PrivacyManager {

    public PrefsHelper prefs;
    /**
     * Loaded from prefs at construction and afterwards set to true by markAgreed.
     */
    public boolean hasAgreedPrivacy;
    public String agreementVersion;
    public LoginStateManager loginStateManager;
    /**
     * Held in memory only, never read from prefs, and starts false.
     */
    public boolean consentPending = false;

    public static volatile PrivacyManager instance;

    /**
     * AdSdkFacade.getApplication must already return the application, because the prefs file is
     * opened here. The stored flag is read once, and later checks use the field.
     */
    public PrivacyManager() {
        loginStateManager = LoginStateManager.getInstance();
        Application app = AdSdkFacade.getApplication();
        prefs = new PrefsHelper(app, "scenesdkother");
        this.hasAgreedPrivacy = prefs.getBoolean("key_has_agree_privacy", false);
        this.agreementVersion = prefs.getString("key_privacy_agreement_version_v2");
    }

    /**
     * Returns true when params are null. Otherwise it returns false if the user-id check matches
     * or getPrivacyMode is anything but 0; for example, mode 1 gives false even for a user id that
     * is not listed.
     */
    public boolean shouldShowPrivacy() {
        SdkParams params = AdSdkFacade.getParams();
        if (params != null) {
            /**
             * 当前用户 ID 在配置的列表中时不显示隐私弹窗
             */
            if (params.getPrivacyActivityChannel() != null && !TextUtils.isEmpty(this.loginStateManager.getUserId())) {
                for (String id : params.getPrivacyActivityChannel()) {
                    if (this.loginStateManager.getUserId().equals(id)) {
                        return false;
                    }
                }
            }
            if (params.getPrivacyMode() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the field and the stored flag together, so later checkPrivacy calls and new instances
     * both see the agreement.
     */
    public final void markAgreed() {
        this.hasAgreedPrivacy = true;
        this.prefs.putBoolean("key_has_agree_privacy", true);
    }

    /**
     * Clears the stored agreement and version, resets AgreementHelper, starts LogoutTipActivity
     * and finishes every activity. The process exit runs 100 ms later through AsyncExecutor rather
     * than inside this call.
     */
    public final void clearPrivacyAndLogout(Activity activity) {
        this.prefs.putBoolean("key_has_agree_privacy", false);
        this.prefs.putString("key_privacy_agreement_version_v2", null);
        LogoutTipActivity.start(activity);
        AgreementHelper.getInstance().setAgreementAccepted(false);
        AgreementHelper.getInstance().setSkipDialog(false);
        ActivityUtils.finishAllActivities();
        AsyncExecutor.runDelayed(new Runnable() {
            @Override
            public final void run() {
                exitProcess();
            }
        }, 100L);
    }

    public final void showPrivacyDialog(final Activity activity, final PrivacyCallback privacyCallback) {
        // Only registers a listener, so the dialog or agreement appears only once AgreementHelper
        // calls onAgreementChecked.
        AgreementHelper.getInstance().addListener(new AgreementListener() {
            @Override
            public void onAgreementAccepted() {
            }

            @Override
            public void onAgreementChecked(boolean agreed) {
                if (agreed) {
                    AgreementHelper.getInstance().showAgreement(activity, privacyCallback);
                    return;
                }
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                // onPrivacyRejected carries a status: 0 when the dialog opens, 1 after the
                // accepting action, and 2 after the declining one. Only the accepting action also
                // calls onPrivacyAgreed.
                privacyCallback.onPrivacyRejected(0);
                dialog.show(new Runnable() {
                    @Override
                    public void run() {
                        markAgreed();
                        // Ending the pending state reaches the client and tracker only if consent
                        // was pending before this call.
                        updateConsentPending(false, true);
                        privacyCallback.onPrivacyRejected(1);
                        privacyCallback.onPrivacyAgreed();
                        StatCacheManager.getInstance(activity).flush();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        privacyCallback.onPrivacyRejected(2);
                    }
                });
            }
        });
    }

    /**
     * Branches are tried in priority order. Only the last one waits on an async login request, so
     * onPrivacyAgreed can be called synchronously or later.
     */
    public void checkPrivacy(final Activity activity, final PrivacyCallback privacyCallback) {
        if (AgreementHelper.getInstance().isAgreementAccepted()) {
            AgreementHelper.getInstance().showAgreement(activity, privacyCallback);
        } else if (this.hasAgreedPrivacy) {
            privacyCallback.onPrivacyAgreed();
        } else if (AdSdkFacade.getParams().isUseLocalAndroid()) {
            showPrivacyDialog(activity, privacyCallback);
            TongdunBlackboxCache.setBlackboxTimeout(2000L);
        } else if (!TextUtils.isEmpty(this.loginStateManager.getUserId())) {
            // When a user id is known: if shouldShowPrivacy is true and no one is logged in,
            // agreement is recorded silently. If the user is logged in, or shouldShowPrivacy is
            // false, the dialog is shown.
            if (shouldShowPrivacy()) {
                if (!this.loginStateManager.isLoggedIn()) {
                    markAgreed();
                    privacyCallback.onPrivacyAgreed();
                } else {
                    showPrivacyDialog(activity, privacyCallback);
                }
            } else {
                showPrivacyDialog(activity, privacyCallback);
            }
        } else {
            // When there is no user id yet, the same decision runs once the login request answers,
            // with the result's success taking the place of isLoggedIn.
            this.loginStateManager.requestLogin(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    if (PrivacyManager.this.shouldShowPrivacy()) {
                        if (result.isSuccess()) {
                            PrivacyManager.this.showPrivacyDialog(activity, privacyCallback);
                            return;
                        }
                        PrivacyManager.this.markAgreed();
                        privacyCallback.onPrivacyAgreed();
                        return;
                    }
                    PrivacyManager.this.showPrivacyDialog(activity, privacyCallback);
                }
            });
        }
    }

    public static void doNothing() {
    }

    /**
     * Ends the VM with status 0, so nothing after this call runs.
     */
    public static void exitProcess() {
        System.exit(0);
    }


    /**
     * Returns 0, the privacy mode value for which shouldShowPrivacy does not return false at its
     * mode check.
     */
    public int getDefaultMode() {
        return 0;
    }

    /**
     * devid
     */
    public String deviceVirtualId;

    /**
     * Reads the stored id on every call and generates and saves a new one only when the stored id
     * is empty, so the same id is returned across launches.
     */
    public String getDeviceVirtualId() {
        this.deviceVirtualId = this.prefs.getString("key_device_virtual_id");
        if (TextUtils.isEmpty(this.deviceVirtualId)) {
            deviceVirtualId = SdkInfo.generateId();
            this.prefs.putString("key_device_virtual_id", deviceVirtualId);
        }
        return deviceVirtualId;
    }


    public void showRevokeDialog(final Activity activity) {
        // The first action does nothing. The second reports through the params' privacy policy
        // listener, if there is one, and then clears agreement and exits.
        RevokePrivacyPolicyDialog.show(activity, new Runnable() {
            @Override
            public final void run() {
                doNothing();
            }
        }, new Runnable() {
            @Override
            public void run() {
                SdkParams params = AdSdkFacade.getParams();
                if (params != null && params.getPrivacyPolicyListener() != null) {
                    params.getPrivacyPolicyListener().report();
                }
                clearPrivacyAndLogout(activity);
            }
        });
    }

    public boolean isPrivacyAgreed() {
        return this.hasAgreedPrivacy;
    }


    public boolean isConsentPending() {
        return this.consentPending;
    }

    /**
     * Only a change from pending to not pending is passed on; setting true, or setting false when
     * it is already false, just updates the field. For example, with the field true, a call with
     * (false, true) updates ApiClient and the tracker and may log out.
     */
    public void updateConsentPending(boolean pending, boolean logoutAllowed) {
        boolean wasPending = this.consentPending;
        this.consentPending = pending;
        if (wasPending && !pending) {
            ApiClient.getInstance().setConsentPending(pending);
            EventTrackerHelper.getInstance(AdSdkFacade.getApplication()).setConsentPending(pending);
            // logoutAllowed controls whether logout may happen, and only when LoginStateManager
            // reports no session.
            if (logoutAllowed && !LoginStateManager.getInstance().hasSession()) {
                LoginStateManager.getInstance().logout();
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and volatile
     * ensures that other threads see a fully built object.
     */
    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

}
