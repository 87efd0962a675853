/*
 * Binder interface whose single method hands a zak result to the listener.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

/**
 * 登录结果的回调监听器
 */
public interface SignInResultListener extends IInterface {

  void deliverResult(zak zak);
}
