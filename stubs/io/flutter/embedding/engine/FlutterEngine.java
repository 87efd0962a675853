/*
 * Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM runs here. It holds
 * the messenger to the (absent) Dart side and the registry that attaches plugins to it.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final PluginRegistry plugins;

    /**
     * The context is ignored here.
     */
    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(new DartExecutor()));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
