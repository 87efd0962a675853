package unnamed;

/**
 * 消息监听器
 *
 */
public interface MessageListener {
    /**
     * 收到消息
     *
     * @param message String 消息内容
     */
    void onMessage(String message);
}
