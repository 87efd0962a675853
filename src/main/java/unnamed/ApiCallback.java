package unnamed;

/**
 * 接口请求的结果回调
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(String message);
}
