/*
 * Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: add attaches the
 * plugin to the engine at once.
 */
package io.flutter.embedding.engine.plugins;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // Repeat adds attach again, unlike Flutter.
        plugin.onAttachedToEngine(binding);
    }
}
