/*
 * Stand-in for the io.flutter.plugins.GeneratedPluginRegistrant that the Flutter tool writes from the
 * Dart side's pubspec. The Dart side and its plugin classes are not in this repository, so it
 * registers none.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
