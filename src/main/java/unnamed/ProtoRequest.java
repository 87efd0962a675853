/*
 * Sends a protobuf request over OkHttp and decodes the reply into a message of a caller-supplied
 * prototype's type. A Builder collects the URL, request message, prototype and flags, and the
 * constructor copies them into final fields. start chooses a thread for sendRequest. sendRequest
 * signs a header string and asks buildRequest for a success and error listener pair that logs and
 * then forwards results. It then adds auth, timeout and retry tags and enqueues the call. Replies
 * are parsed directly, or unwrapped from a NetProtobuf.Response envelope whose code must be 0.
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
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ProtoRequest<T extends Message> extends BaseRequest<ProtoRequest<T>, T> {

    /**
     * Serialized with toByteArray as the HTTP body; a null value throws inside sendRequest and
     * ends in its outer catch.
     */
    public final Message request;
    /**
     * Only its newBuilderForType is used, so its own field values never reach the listener; each
     * reply is parsed into a fresh message of the same type.
     */
    public final T responsePrototype;
    /**
     * When true the HTTP body is parsed straight into the prototype's type; when false it is first
     * read as a NetProtobuf.Response envelope.
     */
    public final boolean rawResponse;
    /**
     * When true no Authorization header is sent, although the signed string is still computed and
     * logged in masked form.
     */
    public final boolean noAuth;

    /**
     * Copies the builder's values once, so later builder changes do not affect this request; the
     * message objects themselves are the same references.
     */
    public ProtoRequest(Builder<T> builder) {
        super(builder);
        this.request = Builder.getRequest(builder);
        this.responsePrototype = Builder.getResponsePrototype(builder);
        this.rawResponse = Builder.isRawResponse(builder);
        this.noAuth = Builder.isNoAuth(builder);
    }

    // 鉴权信息不输出到日志
    private static String masked(String value) {
        // Any non-null value prints as six asterisks, so the log shows only that a header existed;
        // null stays null.
        return value == null ? null : "******";
    }

    /**
     * Error end of the pair from buildRequest: with debug logging on, it logs the milliseconds
     * since startRt, the method, URL, request JSON and masked header, and only then forwards the
     * error to errorListener if one is set.
     */
    private void logError(long startRt, String hearerStr, VolleyError error) {
        if (YgLog.isDebugEnabled()) {
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
            YgLog.verbose("ygsdk_NET_REQUEST", "拿到结果E，耗时 " + (SystemClock.elapsedRealtime() - startRt));
            YgLog.verbose("ygsdk_NET_REQUEST", "Method:" + method);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestUrl:" + url);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestData:" + (request != null ? new JsonFormat().printToString(request) : ""));
            YgLog.verbose("ygsdk_NET_REQUEST", "hearerStr:" + masked(hearerStr));
            YgLog.verbose("ygsdk_NET_REQUEST", "Response:" + (error != null ? error.getMessage() : ""));
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
        }
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }

    }

    /**
     * Success counterpart of logError; the parsed message goes on to responseListener after the
     * log lines.
     */
    private void logResponse(long startRt, String hearerStr, Message protoBean) {
        if (YgLog.isDebugEnabled()) {
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
            YgLog.verbose("ygsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - startRt));
            YgLog.verbose("ygsdk_NET_REQUEST", "Method:" + method);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestUrl:" + url);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestData:" + (request != null ? new JsonFormat().printToString(request) : ""));
            YgLog.verbose("ygsdk_NET_REQUEST", "hearerStr:" + masked(hearerStr));
            // 自动策略协议内容过长，不打印
            if (protoBean != null && !protoBean.getClass().getSimpleName().equals("AdAutoStrategyResponse") && !protoBean.getClass().getSimpleName().equals("AdAutoStrategyFileResponse")) {
                YgLog.verbose("ygsdk_NET_REQUEST", "Response:" + new JsonFormat().printToString(protoBean));
            } else {
                YgLog.verbose("ygsdk_NET_REQUEST", "Response: 防止自动策略Response过长导致打印卡死，默认忽略输出Log");
            }
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
        }
        // responseListener is cast to the raw Listener type so that a plain Message can be passed
        // to it.
        if (responseListener != null) {
            ((Listener) responseListener).onResponse(protoBean);
        }
    }

    /**
     * Each call sends the request again; there is no guard against a second start.
     */
    public void start() {
        // Off the main thread (or on a thread with no Looper) the request is sent directly, since
        // sendRequest blocks on toSignedString; on the main thread it is handed to
        // AsyncExecutor.execute instead.
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            sendRequest();
        } else {
            AsyncExecutor.execute(this::sendRequest);
        }
    }

    /**
     * Takes the start time once, just before the request goes out, so both lambdas measure elapsed
     * time from the same moment. The outgoing request is logged here, before any network call.
     * jsonObject is not read, and sendRequest passes null.
     */
    public Pair<Listener<T>, ErrorListener> buildRequest(String hearerStr, JSONObject jsonObject) {
        final long startRt = SystemClock.elapsedRealtime();
        Listener<T> o = response -> logResponse(startRt, hearerStr, response);
        ErrorListener e = error -> logError(startRt, hearerStr, error);
        if (YgLog.isDebugEnabled()) {
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
            YgLog.verbose("ygsdk_NET_REQUEST", "发起请求okhttp");
            YgLog.verbose("ygsdk_NET_REQUEST", "Method:" + method);
            YgLog.verbose("ygsdk_NET_REQUEST", "RequestUrl:" + url);
            // When jsonArray is set it is logged in place of the request body.
            if (jsonArray != null) {
                YgLog.verbose("ygsdk_NET_REQUEST", "RequestArray:" + jsonArray.toString());
            } else {
                YgLog.verbose("ygsdk_NET_REQUEST", "RequestData:" + (request != null ? new JsonFormat().printToString(request) : ""));
            }
            YgLog.verbose("ygsdk_NET_REQUEST", "hearerStr:" + masked(hearerStr));
            YgLog.verbose("ygsdk_NET_REQUEST", "============================");
        }
        return new Pair<>(o, e);
    }

    /**
     * mergeFrom throws InvalidProtocolBufferException when the bytes do not fit the prototype's
     * type; sendRequest's catch turns that into an error callback. With a null jsonCallback
     * nothing is parsed. The result is handed to AsyncExecutor.execute rather than delivered
     * inline.
     */
    public final void parseResponse(Listener<T> jsonCallback, ByteString responseBody) throws InvalidProtocolBufferException {
        if (jsonCallback != null) {
            Message message = responsePrototype.newBuilderForType().mergeFrom(responseBody).build();
            AsyncExecutor.execute(() -> notifyListener(jsonCallback, message));
        }
    }


    /**
     * Any exception before enqueue goes straight to errorListener. After enqueue, each outcome
     * goes through the logging pair from buildRequest.
     */
    @WorkerThread
    public void sendRequest() {
        try {
            // Computed on every call, whether or not noAuth is set, because buildRequest logs it.
            String hearerStr = toSignedString(false);
            final Pair<Listener<T>, ErrorListener> pair = buildRequest(hearerStr, null);
            final Listener<T> jsonCallback = pair.first;
            final ErrorListener errorCallback = pair.second;
            final MediaType protoSubtype = MediaType.parse("application/x-protobuf;charset=UTF-8");
            final RequestBody body = RequestBody.create(protoSubtype, request.toByteArray());
            final Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .method(NetworkHelper.methodName(method), body);
            // 需要授权的接口带上Authorization头
            if (!noAuth) {
                // addUnsafeNonAscii accepts non-ASCII characters in the signed string, which
                // Headers.Builder.add would reject. requestBuilder.headers replaces all earlier
                // headers, so this call must stay the builder's only header source.
                Headers headers = new Headers.Builder()
                        .addUnsafeNonAscii("Authorization", hearerStr)
                        .build();
                requestBuilder.headers(headers);
            }
            DefaultRetryPolicy shared = retryPolicy;
            if (shared != null) {
                // A timeout of zero or less attaches no TimeoutConfig tag.
                int timeoutMillis = shared.getCurrentTimeout();

                if (timeoutMillis > 0) {
                    requestBuilder.tag(NetworkHelper.TimeoutConfig.class, new NetworkHelper.TimeoutConfig(timeoutMillis));
                }

                // A successful reflective read of Volley's private mMaxNumRetries replaces this
                // default. For example, DefaultRetryPolicy(2500, 2, 1f) gives a retry count of 2
                // and RetryConfig(2, 1.0f). A read of 0 skips the tag.
                Integer retryCount = 1;
                try {
                    // 通过反射读取最大重试次数
                    retryCount = ReflectUtils.reflect(shared).field("mMaxNumRetries").get();
                } catch (Throwable e) {
                    // 失败就继续用1
                }

                // Retry count and backoff multiplier travel only as a request tag; this class
                // performs no retries itself.
                if (retryCount != null && retryCount > 0) {
                    requestBuilder.tag(NetworkHelper.RetryConfig.class, new NetworkHelper.RetryConfig(retryCount, shared.getBackoffMultiplier()));
                }
            }

            // enqueue returns at once, and the callbacks below run later on an OkHttp thread.
            NetworkHelper.getClient().newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Network failures, timeouts and cancellation arrive as IOException and take
                    // the same error path as decoding failures.
                    NetworkHelper.notifyParseError(errorCallback, e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The HTTP status is not checked, so any reply with a body goes on to
                    // decoding.
                    if (response.body() != null) {
                        try {
                            if (isRawResponse(ProtoRequest.this)) {
                                // The whole body is read into memory and copied into a ByteString
                                // before parsing.
                                handleBytes(ProtoRequest.this, jsonCallback, ByteString.copyFrom(response.body().bytes()));
                            } else {
                                NetProtobuf.Response netResponse = NetProtobuf.Response.parseFrom(response.body().bytes());
                                // Size uses integer division by 1000: 7999 bytes counts as 7 and
                                // is printed, while 8000 bytes counts as 8 and is not.
                                if (YgLog.isDebugEnabled()) {
                                    // 单位KB
                                    int responseDataLength = netResponse.getData().size() / 1000;
                                    //只打印不超过7KB的数据，防止Log卡死
                                    if (responseDataLength <= 7) {
                                        YgLog.info("ygsdk_NET_REQUEST", "NetResponse : " + new JsonFormat().printToString(netResponse));
                                    } else {
                                        YgLog.info("ygsdk_NET_REQUEST", "NetResponse : 数据长度为：" + responseDataLength + "KB，过长不打印");
                                    }
                                }
                                // Only data is passed on when the code is 0. Any other code goes
                                // to notifyError with the envelope's msg, and data is ignored.
                                if (netResponse.getCode() == 0) {
                                    handleBytes(ProtoRequest.this, jsonCallback, netResponse.getData());
                                } else {
                                    YgLog.info("ygsdk_NET_REQUEST", "NetResponse : 错误");
                                    NetworkHelper.notifyError(errorCallback, netResponse.getCode(), netResponse.getMsg());
                                }
                            }
                        } catch (Throwable e) {
                            // Covers failures to read the body, to parse the envelope and to parse
                            // the payload.
                            NetworkHelper.notifyParseError(errorCallback, e);
                        }
                    } else {
                        // Reported with code -1 and a fixed message.
                        NetworkHelper.notifyError(errorCallback, -1, "response.body()为空");
                    }
                }
            });
        } catch (Throwable e) {
            // Uses errorListener directly rather than errorCallback, so failures here are not
            // logged by the buildRequest wrapper.
            NetworkHelper.notifyParseError(errorListener, e);
        }
    }

    /**
     * Calls the listener without a null check, which is why parseResponse tests jsonCallback
     * first.
     */
    public static void notifyListener(Listener jsonCallback, Message protoBody) {
        jsonCallback.onResponse(protoBody);
    }

    /**
     * Forwards to parseResponse, and any parse exception reaches the caller's catch.
     */
    public static void handleBytes(ProtoRequest protoRequest, Listener jsonCallback, ByteString bytes) throws InvalidProtocolBufferException {
        protoRequest.parseResponse(jsonCallback, bytes);
    }

    public static boolean isRawResponse(ProtoRequest protoRequest) {
        return protoRequest.rawResponse;
    }

    /**
     * Starts from a Builder with a null RequestQueue and sets the given response prototype.
     */
    public static <T extends Message> Builder<T> builderFor(Context context, T responsePrototype) {
        return Builder.withResponsePrototype(new Builder<>(context, null), responsePrototype);
    }

    /**
     * Mutable settings that the ProtoRequest constructor reads once; url and jsonParams come from
     * the base builder.
     */
    public static class Builder<T extends Message> extends BaseRequest.BaseRequestBuilder<ProtoRequest<T>, T, Builder<T>> {
        public T responsePrototype;
        public Message request;
        // 响应体直接是业务数据，不经过NetProtobuf.Response包装
        public boolean rawResponse = false;
        /**
         * Defaults to false, so requests carry the Authorization header unless this is set.
         */
        public boolean noAuth;

        public Builder(Context mContext, RequestQueue queue) {
            super(mContext, queue);
        }

        public final Builder<T> setResponsePrototype(T responsePrototype) {
            this.responsePrototype = responsePrototype;
            return this;
        }

        /**
         * Makes sendRequest parse the whole HTTP body as T instead of unwrapping
         * NetProtobuf.Response.
         */
        public Builder<T> enableRawResponse() {
            this.rawResponse = true;
            return this;
        }

        /**
         * Stored as a plain Message and serialized only when the request is sent.
         */
        public <M extends Message> Builder<T> setRequest(M request) {
            this.request = request;
            return this;
        }

        @Override
        public ProtoRequest<T> build() {
            // The prototype and request are not checked here. A null request fails later in
            // sendRequest, and a null prototype fails in parseResponse.
            if (jsonParams == null) {
                jsonParams = new JSONObject();
            }
            // url is the only required argument; jsonParams defaults to an empty JSONObject.
            if (url == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new ProtoRequest<>(this);
        }

        /**
         * These static accessors let the ProtoRequest constructor copy each field.
         */
        public static <T extends Message> Message getRequest(Builder<T> builder) {
            return builder.request;
        }

        public static <T extends Message> T getResponsePrototype(Builder<T> builder) {
            return builder.responsePrototype;
        }

        public static <T extends Message> boolean isRawResponse(Builder<T> builder) {
            return builder.rawResponse;
        }

        /**
         * Used by builderFor; returns the same builder instance.
         */
        public static <T extends Message> Builder<T> withResponsePrototype(Builder<T> builder, T responsePrototype) {
            return builder.setResponsePrototype(responsePrototype);
        }

        public static <T extends Message> boolean isNoAuth(Builder<T> builder) {
            return builder.noAuth;
        }

    }

}
