/*
 * Contract an ad loader uses to report load success or failure, ad validity, error codes and its
 * ad type name.
 */
package unnamed;

public interface AdStateCallback {

    /**
     * 广告加载成功or失败
     */
    void onAdResult(AbstractAdLoader2 entity, boolean adResult);

    /**
     * 广告是否有效
     */
    boolean isAdValid(AbstractAdLoader2 entity);

    /**
     * 错误码
     */
    void onErrorCode(int errCode);

    /**
     * 返回广告类型
     */
    String getAdTypeName();
}
