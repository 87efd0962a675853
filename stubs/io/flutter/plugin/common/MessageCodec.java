/*
 * Stand-in for Flutter's io.flutter.plugin.common.MessageCodec (the Flutter engine is a host that
 * no registry serves). The messenger stand-in carries messages as objects, so nothing is encoded
 * and the codec is a type only.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
