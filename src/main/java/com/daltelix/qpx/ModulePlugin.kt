package com.daltelix.qpx

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.daltelix.qpx.util.ChannelMsgUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The app's plugin: on attach it opens the app's channel to Dart, and sendEvent sends each event
 * (name and payload) through it.
 */
class ModulePlugin : FlutterPlugin {
    var privacyAgreed = false
    var attributeJsonString: String? = null

    /**
     * These fields are shared by every plugin instance and stay null until something outside this
     * class sets them.
     */
    companion object bridge {
        const val CHANNEL_NAME = "com.daltelix.qpx/module"

        var packageManager: PackageManager? = null
        var componentName: ComponentName? = null
        var appContext: Context? = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // sendEvent relies on this init having run for the shared ChannelMsgUtil instance.
        ChannelMsgUtil.instance.init(binding.binaryMessenger, CHANNEL_NAME)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    fun sendEvent(name: String, data: String) {
        // No reply callback is passed, so any answer from the Dart side is not seen here.
        ChannelMsgUtil.instance.sendMessage<Any>(name, data, null)
    }
}
