/*
 * Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger.
 * There is no Dart side here: each call that the app sends to Dart is printed (channel, method and
 * payload) so that a person running the app sees it, and no reply is made up for it. Handlers that
 * the app sets for calls from Dart are kept per channel.
 */
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /**
     * These handlers are never called here; nothing comes from Dart.
     */
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        System.out.println("to Dart [" + channel + "] " + call.method + ": " + call.arguments);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
