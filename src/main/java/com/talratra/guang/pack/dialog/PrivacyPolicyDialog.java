/*
 * Builds and shows an alert dialog over the given activity. Each button runs the caller's Runnable
 * for that choice.
 */
package com.talratra.guang.pack.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The privacy policy dialog: the policy text and agree / disagree buttons. It cannot be dismissed
 * otherwise.
 */
public class PrivacyPolicyDialog {
    public static final String POLICY_TEXT =
            "请阅读并同意《用户协议》和《隐私政策》：我们依据其收集和使用设备信息，用于广告展示与统计。";
    public final Activity activity;
    /**
     * Null until show runs; each call to show builds a new dialog and replaces this reference.
     */
    public AlertDialog dialog;

    public PrivacyPolicyDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final Runnable onAgree, final Runnable onDisagree) {
        // With setCancelable(false), back and touches outside do nothing, so one of the two
        // Runnables always decides. Both buttons also close the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(POLICY_TEXT)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> onAgree.run())
                .setNegativeButton("不同意", (d, which) -> onDisagree.run())
                .create();
        dialog.show();
    }
}
