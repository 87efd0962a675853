package unnamed;

import android.app.Activity;

import com.talratra.guang.pack.dialog.PrivacyPolicyDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The agreement check ("checkAppUnusable"). agreementAccepted set means the agreement screen must be
 * shown before the app is used; listeners hear the check's answer at once and, once the user
 * accepts the screen, onAgreementAccepted. skipDialog is set after that acceptance.
 */
public class AgreementHelper {
    public static final AgreementHelper INSTANCE = new AgreementHelper();

    /**
     * CopyOnWriteArrayList lets showAgreement iterate while addListener adds from another thread.
     */
    public final List<AgreementListener> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean agreementAccepted;
    public volatile boolean skipDialog;

    public static AgreementHelper getInstance() {
        return INSTANCE;
    }

    /** Runs the check for this listener. */
    public void load(AgreementListener listener) {
        addListener(listener);
    }

    public void addListener(AgreementListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        // Every listener hears the current flag at once on registration, not only when it changes.
        listener.onAgreementChecked(agreementAccepted);
    }

    /**
     * Shows the agreement dialog (no dialog once it was accepted): agreeing tells the listeners
     * and the callback, declining reports state 2.
     */
    public void showAgreement(Activity activity, final PrivacyCallback callback) {
        // Once accepted, later calls answer agreed without any dialog. A decline leaves skipDialog
        // unset, so the dialog shows again next time.
        if (skipDialog) {
            callback.onPrivacyAgreed();
            return;
        }
        new PrivacyPolicyDialog(activity).show(new Runnable() {
            @Override
            public void run() {
                skipDialog = true;
                for (AgreementListener listener : listeners) {
                    listener.onAgreementAccepted();
                }
                // Cleared after notifying, so each listener hears onAgreementAccepted at most
                // once. A listener added later gets only onAgreementChecked.
                listeners.clear();
                callback.onPrivacyAgreed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Declining keeps every listener registered and leaves both flags as they were.
                callback.onPrivacyRejected(2);
            }
        });
    }

    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }

    public void setSkipDialog(boolean skipDialog) {
        this.skipDialog = skipDialog;
    }
}
