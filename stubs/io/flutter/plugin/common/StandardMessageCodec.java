/*
 * Stand-in for Flutter's io.flutter.plugin.common.StandardMessageCodec: the codec of plain values
 * (null, numbers, strings, lists, maps), which the messenger stand-in passes on as they are.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
}
