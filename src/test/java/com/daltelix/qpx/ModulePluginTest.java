/*
 * Checks the Flutter method-channel bridge without an engine. A hand-written BinaryMessenger
 * records each sent call as "channel method arguments", and a ModulePlugin attached through a
 * binding that wraps it must forward sendEvent unchanged on its CHANNEL_NAME. A second case
 * expects ChannelMsgUtil to throw when sendMessage is called before it has been initialized.
 */
package com.daltelix.qpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.daltelix.qpx.util.ChannelMsgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class ModulePluginTest {

    @Test
    public void sendEventAfterAttachReachesTheMessengerWithNameAndData() {
        List<String> sent = new ArrayList<>();
        // Only send is recorded; handler registration is ignored, so no reply is ever delivered.
        BinaryMessenger messenger = new BinaryMessenger() {
            @Override
            public void send(String channel, MethodCall call, MethodChannel.Result reply) {
                sent.add(channel + " " + call.method + " " + call.arguments);
            }

            @Override
            public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            }
        };
        ModulePlugin plugin = new ModulePlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));

        plugin.sendEvent("attributionCallback", "{\"isAttributionSuccess\":1}");

        assertEquals(List.of(ModulePlugin.CHANNEL_NAME + " attributionCallback {\"isAttributionSuccess\":1}"), sent);
    }

    @Test
    public void sendMessageBeforeInitThrows() {
        // Any Exception satisfies the assertion; the exact type is not pinned down.
        assertThrows(Exception.class, () -> new ChannelMsgUtil().sendMessage("appToFront", "", null));
    }
}
