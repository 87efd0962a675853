/*
 * Wraps one Flutter MethodChannel behind a lazily built, synchronized singleton, so init must run
 * before any messaging or the calls throw. Incoming calls go to one handler given the method name
 * and arguments, and its String return becomes the reply. Outgoing calls send a String payload and
 * turn the reply's text into a ChannelMsgModel for the callback.
 */
package com.daltelix.qpx.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlin.LazyThreadSafetyMode
import unnamed.ChannelMsgModel
import kotlin.Function1 as ResultCallback2
import kotlin.Function2 as TwoArgFunction
import unnamed.UnitObject

class ChannelMsgUtil {
    var channel : MethodChannel? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChannelMsgUtil()
        }
    }

    fun setMessageHandler(handler: TwoArgFunction<in String,in Any?,String>?) {
        // The elvis throw fires only when channel is null, because setMethodCallHandler returns
        // Unit.
        channel?.setMethodCallHandler { call, result ->
            handler?.let {
                result.success(it.invoke(call.method,call.arguments))
            }
        } ?: throw Exception("请先执行init方法")
    }

    fun <T> sendMessage(action : String, data : String, callback: ResultCallback2<in ChannelMsgModel<T>,UnitObject>?) {
        channel?.invokeMethod(action, data, object : MethodChannel.Result {
            @Suppress("UNCHECKED_CAST")
            override fun success(o: Any?) {
                try {
                    val gson = Gson()
                    val type =
                        object : TypeToken<ChannelMsgModel<T>>() {}.type
                    val resp: ChannelMsgModel<T> =
                        gson.fromJson(o.toString(), type)
                    callback?.invoke(resp)
                }catch (e : Exception) {

                }
            }
            override fun error(errorCode: String, s: String?, o: Any?) {

            }
            override fun notImplemented() {

            }
        }) ?: throw Exception("请先执行init方法")
    }

    fun init(binaryMessenger : BinaryMessenger, channelName: String) {
        channel = MethodChannel(binaryMessenger, channelName)
    }
}
