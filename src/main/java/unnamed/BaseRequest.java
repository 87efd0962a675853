package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
	public RetryPolicy retryPolicy;
	public int retryCount;

	public RequestQueue requestQueue;

    /**
     * Fields are read once; later builder changes do not affect this request, though JSON objects
     * and listeners are shared by reference.
     */
    public BaseRequest(BaseRequestBuilder<T, U> builder) {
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

	public abstract static class BaseRequestBuilder<T extends BaseRequest<T, U>, U> {
        public JSONObject jsonParams;
		public JSONArray jsonArray;

        public String url;
        public Context context;
        public Response.Listener<U> responseListener;
        public Response.ErrorListener errorListener;
        public boolean shouldCache;
		/**
		 * Defaults are POST with caching on; retryCount has no setter here and stays 0.
		 */
		public int method = Request.Method.POST;
		public RetryPolicy retryPolicy;
		public int retryCount;
		public RequestQueue requestQueue;

        public BaseRequestBuilder(Context context, RequestQueue requestQueue) {
            this.context = context;
			this.requestQueue = requestQueue;
            this.shouldCache = true;
        }

		public BaseRequestBuilder<T, U> setJsonObject(JSONObject jsonObject) {
            this.jsonParams = jsonObject;
            return this;
        }

		public BaseRequestBuilder<T, U> setJsonArray(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
			return this;
		}

        public BaseRequestBuilder<T, U> setUrl(String url) {
            this.url = url;
            return this;
        }

		public BaseRequestBuilder<T, U> setMethod(int method) {
			this.method = method;
			return this;
		}

        public BaseRequestBuilder<T, U> setResponseListener(Response.Listener<U> responseListener) {
            this.responseListener = responseListener;
            return this;
        }

		public BaseRequestBuilder<T, U> setErrorListener(Response.ErrorListener errorListener) {
			this.errorListener = errorListener;
			return this;
		}

		public BaseRequestBuilder<T, U> setRetryPolicy(RetryPolicy retryPolicy) {
			this.retryPolicy = retryPolicy;
			return this;
		}

		/**
		 * 构建request
		 */
		public abstract T build();
    }

	public String toSignedString(boolean isEncrypt) throws JSONException {
		JSONObject jsonObject = JsonUtils2.buildParams(context);
		long timestamp = TimeUtil.now();
		// Added before signing so that the signature covers the timestamp.
		jsonObject.put("timestamp", timestamp);
		String sign = isEncrypt ? Convert.encryptedSign(jsonObject) :  Convert.sign(jsonObject);
		// Added after signing, so the signature is not part of its own input.
		jsonObject.put("signature", sign);
		// Runs after the signature is set, so it sees the complete object.
		JsonSigner.apply(jsonObject);
		return jsonObject.toString();
	}

	public JSONObject getBody() {
		// A non-empty array takes precedence; a null or empty array falls back to jsonParams.
		return jsonArray != null && jsonArray.length() > 0 ? JsonUtils2.buildArrayBody(jsonArray) : JsonUtils2.buildObjectBody(jsonParams);
	}
}
