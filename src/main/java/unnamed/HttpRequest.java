/*
 * Sends an SDK request over OkHttp and delivers the server's reply to Volley-style listeners.
 * execute moves calls made on the main thread to AsyncExecutor. performRequest signs the request,
 * wraps the listeners in logging callbacks from buildCallbacks, builds the JSON body and headers
 * from the builder's flags, and enqueues the call on NetworkHelper's client. OkHttp's callback
 * passes the body to handleBody, which unwraps the envelope and posts the data to the success
 * wrapper; that wrapper calls responseListener and then the builder's callback. Builder collects
 * the flags and listener, and build fills in a missing jsonParams before constructing the request.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.convert.Convert;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest<T> extends BaseRequest<HttpRequest<T>, T> {
    /**
     * Set from the builder's skipConvert flag; when true, a body not sent as-is skips
     * Convert.encode.
     */
    public final boolean useGzipCompression;
    /**
     * Set from the builder's noAuth flag; when true, no Authorization header is added.
     */
    public final boolean skipAuthorization;
    /**
     * Set from the builder's gzip flag; when true, jsonParams is sent as plain JSON text and
     * getBody() is not called.
     */
    public final boolean isRawBody;
    /**
     * Set from the builder's rawBody flag; when true, the xmzip Content-Encoding header is added,
     * and a body not sent as-is is compressed with ZipHelper.
     */
    public final boolean encodeBody;
    /**
     * Extra success listener from the builder, called after responseListener.
     */
    public final Listener<T> callback;

    public HttpRequest(Builder<T, ?> builder) {
        super(builder);
        this.useGzipCompression = Builder.isSkipConvert(builder);
        this.skipAuthorization = Builder.isNoAuth(builder);
        this.isRawBody = Builder.isGzip(builder);
        this.encodeBody = Builder.isRawBody(builder);
        this.callback = Builder.getCallback(builder);
    }

    /**
     * Logs a completed call in debug builds, then hands the response to responseListener and to
     * the builder's callback, each if set.
     */
    private void logSuccessResponse(long startedAt, String requestMethodName, String authorization, T response) {
        if (YgLog.isDebugEnabled()) {
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
            // Elapsed time is measured from the moment buildCallbacks created the wrappers, so it
            // covers body building, the network call and parsing.
            YgLog.verbose("ygsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - startedAt));
            YgLog.verbose("ygsdk_NET_REQUEST", "Method:" + this.method + " --> " + requestMethodName);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestUrl:" + this.url);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestData:" + (this.jsonParams != null ? this.jsonParams.toString() : ""));
            // The authorization string is masked as *** rather than printed.
            YgLog.verbose("ygsdk_NET_REQUEST", "hearerStr:" + (authorization != null ? "***" : "null"));
            YgLog.verbose("ygsdk_NET_REQUEST", "Response:" + (response != null ? response.toString() : ""));
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
        }
        if (this.responseListener != null) {
            this.responseListener.onResponse(response);
        }
        if (this.callback != null) {
            this.callback.onResponse(response);
        }
    }

    /**
     * Error counterpart of logSuccessResponse: in debug builds it logs the error's message, then
     * passes the error on to errorListener only, and the builder's callback is not involved.
     */
    private void logErrorResponse(long startedAt, String requestMethodName, String authorization, VolleyError error) {
        if (YgLog.isDebugEnabled()) {
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
            YgLog.verbose("ygsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - startedAt));
            YgLog.verbose("ygsdk_NET_REQUEST", "Method:" + this.method + " --> " + requestMethodName);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestUrl:" + this.url);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestData:" + (this.jsonParams != null ? this.jsonParams.toString() : ""));
            YgLog.verbose("ygsdk_NET_REQUEST", "hearerStr:" + (authorization != null ? "***" : "null"));
            YgLog.verbose("ygsdk_NET_REQUEST", "Response:" + (error != null ? error.getMessage() : ""));
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
        }
        if (this.errorListener != null) {
            this.errorListener.onErrorResponse(error);
        }
    }

    /**
     * Entry point that picks the thread and then runs performRequest, which returns as soon as the
     * call is enqueued.
     */
    public void execute() {
        // A call made on the main looper is handed to AsyncExecutor.execute, since performRequest
        // signs the request. Any other thread, including one with no looper, runs it inline.
        if ((Looper.myLooper() != null) && Looper.myLooper() == Looper.getMainLooper()) {
            AsyncExecutor.execute(this::performRequest);
        } else {
            this.performRequest();
        }
    }

    /**
     * Builds and enqueues one OkHttp call, with results arriving later on OkHttp's callback. Any
     * exception thrown while building the call goes straight to errorListener without the debug
     * log.
     */
    @WorkerThread
    public void performRequest() {
        try {
            // Signing happens first, so the same authorization string feeds both the logs and the
            // Authorization header.
            String authorization = this.toSignedString(false);
            String requestMethodName = NetworkHelper.methodName(this.method);

            Pair<Listener<T>, ErrorListener> pair = this.buildCallbacks(authorization, requestMethodName);
            Listener<T> successCallback = pair.first;
            ErrorListener errorCallback = pair.second;

            JSONObject requestObject;
            // With the builder's gzip flag set, jsonParams is sent as given. Otherwise the body
            // comes from getBody().
            if (this.isRawBody) {
                // Builder.build() replaces a null jsonParams with an empty object, so
                // requestObject.toString() below does not fail for built requests.
                requestObject = this.jsonParams;
            } else {
                requestObject = this.getBody();
            }

            Request.Builder okRequestBuilder = new Request.Builder().url(this.url);
            // method holds a Volley Request.Method code; in that scheme 1, 2 and 7 are POST, PUT
            // and PATCH.
            int tag = this.method;
            // Method codes that send a JSON body
            if (tag == 1 || tag == 2 || tag == 7) {
                MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");

                if (this.isRawBody) {
                    RequestBody body = RequestBody.create(mediaType, requestObject.toString());
                    okRequestBuilder.method(requestMethodName, body);
                } else {
                    String json;
                    if (this.useGzipCompression) {
                        json = requestObject.toString();
                    } else {
                        json = Convert.encode(requestObject.toString());
                    }
                    // Example: skipConvert off and rawBody on gives Convert.encode of the JSON
                    // text, whose UTF-8 bytes are then compressed by ZipHelper.
                    if (this.encodeBody) {
                        RequestBody body = RequestBody.create(mediaType, ZipHelper.compress(json.getBytes(StandardCharsets.UTF_8)));
                        okRequestBuilder.method(requestMethodName, body);
                    } else {
                        RequestBody body = RequestBody.create(mediaType, json);
                        okRequestBuilder.method(requestMethodName, body);
                    }
                }

            } else {
                okRequestBuilder.method(requestMethodName, null);
            }

            // These two headers carry fixed values and do not follow retryPolicy, whose settings
            // travel as request tags instead.
            Headers.Builder builder = new Headers.Builder()
                    .add("timeout", "3000")
                    .add("retry", "4");
            if (!skipAuthorization) {
                // addUnsafeNonAscii lets the signed string through even if it holds non-ASCII
                // characters, which Headers.Builder.add would reject.
                builder.addUnsafeNonAscii("Authorization", authorization);
            }
            if (this.encodeBody) {
                builder.add("Content-Encoding", "xmzip");
            }

            // Timeout and retry settings reach the client as typed tags using NetworkHelper's
            // config classes; with no retryPolicy, neither tag is attached.
            if (this.retryPolicy != null) {
                DefaultRetryPolicy policy = this.retryPolicy;
                if (policy.getCurrentTimeout() > 0) {
                    okRequestBuilder.tag(NetworkHelper.TimeoutConfig.class, new NetworkHelper.TimeoutConfig(policy.getCurrentTimeout()));
                }

                // DefaultRetryPolicy exposes no getter for its maximum retry count, so the private
                // field is read by reflection. If that read fails the value stays 1, and a count
                // of 0 or null attaches no retry tag.
                Integer maxRetry = 1;
                try {
                    maxRetry = ReflectUtils.reflect(policy).field("mMaxNumRetries").get();
                } catch (Throwable ignored) {
                }

                if (maxRetry != null && maxRetry > 0) {
                    okRequestBuilder.tag(NetworkHelper.RetryConfig.class, new NetworkHelper.RetryConfig(maxRetry, policy.getBackoffMultiplier()));
                }

            }

            okRequestBuilder.headers(builder.build());
            // Effectively final copy, so the anonymous callback can capture the body that was
            // actually chosen.
            final JSONObject finalRequestObject = requestObject;
            NetworkHelper.getClient()
                    .newCall(okRequestBuilder.build())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) {
                            // A missing body is reported as code -1 through errorCallback, so it
                            // is logged like other errors.
                            if (response.body() == null) {
                                NetworkHelper.notifyError(errorCallback, -1, "response.body()为空");
                                return;
                            }
                            try {
                                handleBody(response.body(), finalRequestObject, successCallback, errorCallback);
                            } catch (Throwable throwable) {
                                // Parse failures go to the raw errorListener instead of
                                // errorCallback, so they skip the debug log.
                                NetworkHelper.notifyParseError(getErrorListener(HttpRequest.this), throwable);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            // Network failures such as timeouts or refused connections go through
                            // errorCallback and are logged.
                            NetworkHelper.notifyParseError(errorCallback, e);
                        }
                    });

        } catch (Throwable throwable) {
            NetworkHelper.notifyParseError(this.errorListener, throwable);
        }
    }

    /**
     * Captures the start time and wraps the listeners, so every later success or error is logged
     * with its elapsed time before it reaches the request's listeners. It also logs the outgoing
     * request in debug builds.
     */
    public Pair<Listener<T>, ErrorListener> buildCallbacks(String authorization, String requestMethodName) {
        long startedAt = SystemClock.elapsedRealtime();

        Listener<T> successCallback = response -> logSuccessResponse(startedAt, requestMethodName, authorization, response);
        ErrorListener errorCallback = error -> logErrorResponse(startedAt, requestMethodName, authorization, error);
        if (YgLog.isDebugEnabled()) {
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
            YgLog.verbose("ygsdk_NET_REQUEST", "发起请求okhttp");
            YgLog.verbose("ygsdk_NET_REQUEST", "Method:" + this.method + " --> " + requestMethodName);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestUrl:" + this.url);
            // jsonArray takes precedence over jsonParams in this log only.
            if (this.jsonArray != null) {
                YgLog.verbose("ygsdk_NET_REQUEST", "RequestArray:" + this.jsonArray.toString());
            } else {
                YgLog.verbose("ygsdk_NET_REQUEST", "RequestData:" + (this.jsonParams != null ? this.jsonParams.toString() : ""));
            }
            YgLog.verbose("ygsdk_NET_REQUEST", "hearerStr:" + (authorization != null ? "***" : "null"));
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
        }
        return new Pair<>(successCallback, errorCallback);
    }

    /**
     * Used by the anonymous Callback in performRequest to read the enclosing request's
     * errorListener.
     */
    public static ErrorListener getErrorListener(HttpRequest<?> request) {
        return request.errorListener;
    }

    /**
     * Unwraps the server's envelope {"code","msg","data"}: code 0 hands data to successCallback on
     * AsyncExecutor, any other code reaches errorCallback as YGServerError(code, msg).
     */
    @SuppressWarnings("unchecked")
    public void handleBody(@NonNull ResponseBody body, JSONObject finalRequestObject, Listener<T> successCallback, ErrorListener errorCallback) throws IOException, JSONException {
        JSONObject envelope = new JSONObject(body.string());
        // A missing or non-numeric code defaults to -1 and is treated as an error. A body that is
        // not a JSON object throws JSONException to the caller.
        int code = envelope.optInt("code", -1);
        if (code != 0) {
            NetworkHelper.notifyError(errorCallback, code, envelope.optString("msg"));
            return;
        }
        T data = (T) JsonUtils2.processResponse(envelope);
        // Success is posted to AsyncExecutor, so the listeners run off OkHttp's callback thread,
        // while the error above goes through NetworkHelper.notifyError instead.
        AsyncExecutor.execute(() -> successCallback.onResponse(data));
    }

    /**
     * The builder of the SDK's JSON requests: listeners get the answer's data as a JSONObject.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Builder<JSONObject, ?> newBuilder(Context context) {
        // Raw Builder with a null RequestQueue; performRequest sends through NetworkHelper's
        // client, not a queue.
        return new Builder(context, null);
    }

    /**
     * Self-typed builder: InstBuilder is the concrete subclass, so chained setters keep returning
     * it. Each flag is copied once into a final field when build() constructs the request.
     */
    public static class Builder<T, InstBuilder extends Builder<T, InstBuilder>> extends BaseRequest.BaseRequestBuilder<HttpRequest<T>, T, InstBuilder> {
        public boolean skipConvert = false;
        public boolean noAuth = false;
        public Listener<T> callback;
        public boolean rawBody = false;
        public boolean gzip = false;

        public Builder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        /**
         * A missing jsonParams becomes an empty JSON object. A missing url is rejected.
         */
        public void checkArguments() {
            if (this.jsonParams == null) {
                this.jsonParams = new JSONObject();
            }
            if (this.url == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
        }

        @Override
        public HttpRequest<T> build() {
            checkArguments();
            return new HttpRequest<>(this);
        }

        /**
         * These static accessors are read by the HttpRequest constructor: skipConvert feeds
         * useGzipCompression, gzip feeds isRawBody, rawBody feeds encodeBody, and noAuth feeds
         * skipAuthorization.
         */
        public static <T> Listener<T> getCallback(Builder<T, ?> builder) {
            return builder.callback;
        }

        public static boolean isRawBody(Builder<?, ?> builder) {
            return builder.rawBody;
        }

        public static boolean isNoAuth(Builder<?, ?> builder) {
            return builder.noAuth;
        }

        public static boolean isGzip(Builder<?, ?> builder) {
            return builder.gzip;
        }

        public static boolean isSkipConvert(Builder<?, ?> builder) {
            return builder.skipConvert;
        }

        /**
         * Turns on the xmzip Content-Encoding header and, for bodies not sent as-is, ZipHelper
         * compression.
         */
        public InstBuilder setRawBody() {
            this.rawBody = true;
            return (InstBuilder) this;
        }

        /**
         * Drops the Authorization header, though performRequest still calls toSignedString and
         * logs the result.
         */
        public InstBuilder setNoAuth() {
            this.noAuth = true;
            return (InstBuilder) this;
        }

        /**
         * This listener runs after responseListener on success and is not called on errors.
         */
        public InstBuilder setCallback(Listener<T> callback) {
            this.callback = callback;
            return (InstBuilder) this;
        }

        /**
         * Feeds isRawBody, which sends jsonParams as-is.
         */
        public InstBuilder setGzip() {
            this.gzip = true;
            return (InstBuilder) this;
        }

        /**
         * Sends the JSON text without Convert.encode; it has no effect on the body once setGzip is
         * set.
         */
        public InstBuilder setSkipConvert() {
            this.skipConvert = true;
            return (InstBuilder) this;
        }

    }
}
