package com.talratra.guang.pack.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;

/**
 * The full-screen dialog that shows an interaction ad (NativeInteractionView2) over a dimmed
 * activity.
 */
public class NativeInteractionDialog extends Dialog {

    public NativeInteractionDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // An alpha of 0xB3 is 179 of 255, so the activity shows through roughly 70% black.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xB3000000));
    }
}
