/*
 * Provides a lazily created OkHttp client whose interceptors read per-request TimeoutConfig and
 * RetryConfig tags, hands server and parse errors to a Volley ErrorListener through AsyncExecutor,
 * and maps numeric request methods to HTTP verb names. TimeoutInterceptor runs before
 * RetryInterceptor; requests without tags keep the client's 20-second timeouts and get no extra
 * attempts from RetryInterceptor.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.talratra.guang.base.net.YGServerError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkHelper {

    /**
     * Set by getClient; volatile so a client assigned on one thread is visible to others.
     */
    public static volatile OkHttpClient client;

    /**
     * A null listener makes this a no-op; otherwise the YGServerError is delivered through
     * AsyncExecutor, not on the calling thread.
     */
    public static void notifyError(ErrorListener sdkEventListener, int code, String message) {
        if (sdkEventListener != null) {
            final YGServerError error = new YGServerError();
            error.setErrorCode(code);
            error.setMessage(message);
            AsyncExecutor.execute(() -> deliverServerError(sdkEventListener, error));
        }
    }

    public static void deliverServerError(ErrorListener sdkEventListener, YGServerError error) {
        sdkEventListener.onErrorResponse(error);
    }

    public static void deliverVolleyError(ErrorListener sdkEventListener, VolleyError error) {
        sdkEventListener.onErrorResponse(error);
    }

    /**
     * Builds the client only while the field is null and returns the stored one afterwards;
     * because interceptors run in the order added, a shortened connect timeout covers every retry
     * attempt.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new RetryInterceptor())
                    .build();
        }
        return client;
    }

    public static void notifyParseError(ErrorListener sdkEventListener, Throwable error) {
        if (YgLog.isDebugEnabled()) {
            error.printStackTrace();
        }
        if (sdkEventListener != null) {
            final VolleyError e = new ParseError(error);
            // Copying the original stack trace makes the ParseError point at where parsing failed,
            // not at this helper.
            e.setStackTrace(error.getStackTrace());
            AsyncExecutor.execute(() -> deliverVolleyError(sdkEventListener, e));
        }
    }

    /**
     * 把请求方式编号转换为名称，未知编号按 POST 处理
     */
    public static String methodName(int method) {
        String m;
        // Example: 2 gives PUT and 7 gives PATCH, while 5 falls to the default.
        switch (method) {
            case 0:
                m = "GET";
                break;
            case 1:
                m = "POST";
                break;
            case 3:
                m = "DELETE";
                break;
            case 2:
                m = "PUT";
                break;
            case 7:
                m = "PATCH";
                break;
            case 4:
                m = "HEAD";
                break;
            default:
                m = "POST";
                break;
        }
        return m;
    }

    /**
     * retryCount counts extra attempts after the first; each pause between retries is
     * backoffFactor times 2500 ms.
     */
    public static class RetryConfig {
        public int retryCount;
        public float backoffFactor;

        public RetryConfig(int retryCount, float backoffFactor) {
            this.retryCount = retryCount;
            this.backoffFactor = backoffFactor;
        }
    }

    /**
     * Only a positive value takes effect, and only as the connect timeout.
     */
    public static class TimeoutConfig {
        public int timeoutMillis;

        public TimeoutConfig(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    public static class RetryInterceptor implements Interceptor {
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            final Request request = chain.request();
            // The first attempt is outside the try, so its IOException reaches the caller; a
            // successful response returns before any tag is read.
            Response response = chain.proceed(request);
            if (response != null && response.isSuccessful()) {
                return response;
            }
            try {
                final RetryConfig retryConfig = request.tag(RetryConfig.class);
                if (retryConfig != null) {
                    final int retryCount = retryConfig.retryCount;
                    if (retryCount > 0) {
                        int retryTimes = 0;
                        // Example: retryCount 2 and backoffFactor 0.4 give three calls at most,
                        // sleeping 1000 ms only between the first and second retries and never
                        // after the last.
                        while (retryTimes++ < retryCount) {
                            if (YgLog.isDebugEnabled()) {
                                YgLog.verbose("ygsdk_NET_REQUEST", "okhttp RetryInterceptor: retry " + (retryTimes) + '/' + retryCount);
                            }
                            response.close();
                            response = chain.proceed(request);
                            if (response.isSuccessful()) {
                                break;
                            }
                            if (retryTimes < retryCount) {
                                TimeUnit.MILLISECONDS.sleep((long) (retryConfig.backoffFactor * 2500));
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // 重试失败时返回最后一次的响应
            }
            // The most recent response is returned; failures inside the retry loop are not
            // rethrown.
            return response;
        }
    }

    public static class TimeoutInterceptor implements Interceptor {

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            final Request request = chain.request();
            try {
                {
                    // The timeout is set on the chain passed onward, so the shared client's
                    // settings stay unchanged.
                    final TimeoutConfig config = request.tag(TimeoutConfig.class);
                    if (config != null) {
                        final int t = config.timeoutMillis;
                        if (t > 0) {
                            chain = chain.withConnectTimeout(t, TimeUnit.MILLISECONDS);
                        }
                    }
                }
                if (YgLog.isDebugEnabled()) {
                    final TimeoutConfig c1 = request.tag(TimeoutConfig.class);
                    final RetryConfig c2 = request.tag(RetryConfig.class);
                    final StringBuilder sb = new StringBuilder();
                    sb.append("okhttp Interceptor: timeout=").append(c1 != null ? c1.timeoutMillis : 0);
                    sb.append(", retry=").append(c2 != null ? c2.retryCount : 0);
                    YgLog.verbose("ygsdk_NET_REQUEST", sb.toString());
                }
            } catch (Throwable t) {
                // 配置读取失败时按默认设置继续请求
            }
            // Proceeds on the possibly replaced chain so the new connect timeout applies to this
            // request.
            return chain.proceed(chain.request());
        }
    }
}
