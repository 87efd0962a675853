/*
 * Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is a host
 * that no registry serves). It carries method calls between the app and the Dart side without a
 * codec; the engine stand-in implements it.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** A call from the app to Dart on the named channel; reply may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** The app's handler for calls that Dart makes on the named channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
