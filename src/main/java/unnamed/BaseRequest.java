/*
 * Holds the settings of a Volley request, taken in one step from a builder whose chained setters
 * return the concrete builder type. Subclass builders supply build, which passes the builder to
 * the constructor. toSignedString and getBody then assemble the payload through helper classes.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the concrete request type and U the response type handed to responseListener.
 */
public abstract class BaseRequest<T extends BaseRequest<T, U>, U>  {
    public JSONObject jsonParams;
    public JSONArray jsonArray;
    @NonNull
    public String url;
    public Context context;
    public Response.Listener<U> responseListener;
    public Response.ErrorListener errorListener;
    public boolean shouldCache;
	public int method;
	public DefaultRetryPolicy retryPolicy;
	public int retryCount;

	public RequestQueue requestQueue;

    /**
     * Copies references, so the JSON objects, listeners and queue are shared with the builder,
     * while later setter calls on the builder do not reach this request.
     */
    public BaseRequest(BaseRequestBuilder<T, U, ?> builder) {
        this.jsonParams = builder.jsonParams;
		this.jsonArray = builder.jsonArray;
        this.url = builder.url;
        this.responseListener = builder.responseListener;
        this.errorListener = builder.errorListener;
        this.context = builder.context;
        this.retryPolicy = builder.retryPolicy;
		this.requestQueue = builder.requestQueue;
		this.method = builder.method;
		this.retryCount = builder.retryCount;
        this.shouldCache = builder.shouldCache;
    }

	/**
	 * B is the concrete builder, so that every setter keeps the builder's own type in a chain.
	 */
	public abstract static class BaseRequestBuilder<T extends BaseRequest<T, U>, U, B extends BaseRequestBuilder<T, U, B>> {
        public JSONObject jsonParams;
		public JSONArray jsonArray;

        public String url;
        public Context context;
        public Response.Listener<U> responseListener;
        public Response.ErrorListener errorListener;
        public boolean shouldCache;
		/**
		 * Defaults are POST with caching on; retryCount stays 0 unless set.
		 */
		public int method = Request.Method.POST;
		public DefaultRetryPolicy retryPolicy;
		public int retryCount;
		public RequestQueue requestQueue;

        /**
         * Caching starts on; no setter here changes shouldCache.
         */
        public BaseRequestBuilder(Context context, RequestQueue requestQueue) {
            this.context = context;
			this.requestQueue = requestQueue;
            this.shouldCache = true;
        }

		public B setJsonObject(JSONObject jsonObject) {
            this.jsonParams = jsonObject;
            // Unchecked cast, valid only when B is the runtime class of this builder.
            return (B) this;
        }

		public B setJsonArray(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
			return (B) this;
		}

        public B setUrl(String url) {
            this.url = url;
            return (B) this;
        }

		public B setMethod(int method) {
			this.method = method;
			return (B) this;
		}

        public B setResponseListener(Response.Listener<U> responseListener) {
            this.responseListener = responseListener;
            return (B) this;
        }

		public B setErrorListener(Response.ErrorListener errorListener) {
			this.errorListener = errorListener;
			return (B) this;
		}

		public B setRetryPolicy(DefaultRetryPolicy retryPolicy) {
			this.retryPolicy = retryPolicy;
			return (B) this;
		}

		/**
		 * Kept apart from retryPolicy; neither is applied to the other here.
		 */
		public B setRetryCount(int retryCount) {
			this.retryCount = retryCount;
			return (B) this;
		}

		/**
		 * 构建request
		 */
		public abstract T build();
    }

	/**
	 * Builds from context only, not from jsonParams or jsonArray; the timestamp is put before
	 * signing so the signature covers it, and JsonSigner.apply runs after the signature is added.
	 */
	public String toSignedString(boolean isEncrypt) throws JSONException {
		JSONObject jsonObject = JsonUtils2.buildParams(context);
		long timestamp = TimeUtil.now();
		jsonObject.put("timestamp", timestamp);
		String sign = isEncrypt ? Convert.encryptedSign(jsonObject) :  Convert.sign(jsonObject);
		jsonObject.put("signature", sign);
		JsonSigner.apply(jsonObject);
		return jsonObject.toString();
	}

	public JSONObject getBody() {
		// The array wins only when non-null and non-empty; an empty array falls back to
		// jsonParams.
		return jsonArray != null && jsonArray.length() > 0 ? JsonUtils2.buildArrayBody(jsonArray) : JsonUtils2.buildObjectBody(jsonParams);
	}
}
