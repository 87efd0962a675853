package unnamed;

/**
 * Builds one Responder for each request id it is given.
 */
public interface ResponseFactory {
    /**
     * 创建一个响应器
     *
     * @param requestId int 请求id
     * @return 响应器
     */
    Responder create(int requestId);
}
