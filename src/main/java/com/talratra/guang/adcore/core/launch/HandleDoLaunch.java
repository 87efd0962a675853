/*
 * Builds, once at class load, a fixed chain of launch handlers ordered reflect, param, content,
 * fallback, and hands each launch request to the head of that chain.
 */
package com.talratra.guang.adcore.core.launch;

import android.content.Context;

import unnamed.AdHandlerChain;
import unnamed.ContentLaunchHandle;
import unnamed.FallbackLaunchHandle;
import unnamed.ParamLaunchHandle;
import unnamed.ReflectLaunchHandle;

class HandleDoLaunch {

    private static AdHandlerChain sLaunchHandle;

    static {
        // Only the head handler is stored; the others are reachable only through the
        // setNextHandler links made below.
        sLaunchHandle = new ReflectLaunchHandle();
        AdHandlerChain topHandler = sLaunchHandle;

        AdHandlerChain paramHandler = new ParamLaunchHandle();
        topHandler.setNextHandler(paramHandler);

        AdHandlerChain content = new ContentLaunchHandle();
        paramHandler.setNextHandler(content);
        content.setNextHandler(new FallbackLaunchHandle());
    }

    public HandleDoLaunch() {}

    public static boolean launch(Context context, String data) {
        return sLaunchHandle.handle(context, data);
    }
}
