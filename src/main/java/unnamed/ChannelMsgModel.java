package unnamed;

/**
 * A reply from the Dart side to a message that ChannelMsgUtil sends, as Gson reads it from JSON.
 */
public class ChannelMsgModel<T> {
    /**
     * Left null when the reply JSON has no "data" field.
     */
    public T data;
}
