/*
 * Shows a non-cancellable confirm dialog and hands it back, so the caller can dismiss it itself.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks whether to revoke the privacy consent: cancel keeps it, confirm revokes it.
 */
public class RevokePrivacyPolicyDialog {

    /**
     * The positive button runs onConfirm and the negative one onCancel. Back or a touch outside
     * runs neither.
     */
    public static AlertDialog show(Activity activity, final Runnable onCancel, final Runnable onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("撤回隐私政策同意")
                .setMessage("撤回后将清除本应用的授权信息并退出应用。")
                .setCancelable(false)
                .setPositiveButton("撤回", (d, which) -> onConfirm.run())
                .setNegativeButton("取消", (d, which) -> onCancel.run())
                .create();
        dialog.show();
        return dialog;
    }
}
