/*
 * Listens once for a broadcast carrying click-id JSON and hands it to an IClickIdReceiver.
 * registerStickyReceiver builds its action string from the package name through EncryptionTools
 * and registers a single receiver. The receiver's onReceive passes on non-empty data and then
 * unregisters itself. Register and unregister both lock on this instance, so they cannot
 * interleave on the stickyReceiver field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.IClickIdReceiver;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;

public class ClickIdStickyBroadcaster {

    public final IClickIdReceiver clickIdReceiver;

    public final Context appContext;

    public StickyReceiver stickyReceiver;

    public ClickIdStickyBroadcaster(Context context, IClickIdReceiver clickIdReceiver) {
        this.appContext = context.getApplicationContext();
        this.clickIdReceiver = clickIdReceiver;
    }

    public void unregisterStickyReceiver() {
        synchronized (this) {
            if (stickyReceiver != null) {
                appContext.unregisterReceiver(stickyReceiver);
                stickyReceiver = null;
            }
        }
    }

    public void registerStickyReceiver() {
        synchronized (this) {
            if (stickyReceiver == null) {
                try {
                    stickyReceiver = new StickyReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(EncryptionTools.encryptionAction(appContext.getPackageName()));
                    // From API 33 the registration call takes an export flag; RECEIVER_EXPORTED
                    // lets broadcasts sent by other apps reach this receiver.
                    if (Build.VERSION.SDK_INT >= 33) {
                        appContext.registerReceiver(stickyReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                    } else {
                        appContext.registerReceiver(stickyReceiver, intentFilter);
                    }
                } catch (Exception e) {
                    Log.d("Convert:StickyBroadcast", "registerReceiver failed");
                }
            }
        }
    }

    public class StickyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String clickIdJson = intent.getStringExtra("data");
            // 捕获到点击信息的数据
            Log.d("Convert:StickyBroadcast", "onReceive: " + clickIdJson);
            // Null or empty data is ignored and the receiver stays registered, waiting for a later
            // broadcast.
            if(TextUtils.isEmpty(clickIdJson)){
                return;
            }
            clickIdReceiver.onClickIdReceived(IClickIdReceiver.ClickIdFrom.StickyBroadcast, clickIdJson);
            unregisterStickyReceiver();//用广播接收到点击包数据之后，立即销毁广播
        }
    }
}
