/*
 * Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel: a named channel of single
 * messages over a BinaryMessenger. Each message from Dart reaches the handler as the arguments of
 * a call on the channel's name, and the handler's reply answers that call.
 */
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    private final BinaryMessenger messenger;
    private final String name;
    /**
     * The codec is kept but never used here.
     */
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Registers the handler for messages on this channel; null removes it. */
    @SuppressWarnings("unchecked")
    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMethodCallHandler(name, handler == null ? null
                : (call, result) -> handler.onMessage((T) call.arguments, result::success));
    }
}
