/*
 * Stand-in for Flutter's io.flutter.view.TextureRegistry (the Flutter engine is a host that no
 * registry serves): the texture entry and its listeners, which the project names as types only.
 */
package io.flutter.view;

public interface TextureRegistry {

    interface SurfaceTextureEntry {
    }

    interface OnTrimMemoryListener {
    }

    interface OnFrameConsumedListener {
    }
}
