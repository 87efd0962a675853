/*
 * Application that sets up the analytics SDK at process start and reports when the main activity
 * moves to the background. MainActivity fills modulePlugin and mainActivity, and the stop listener
 * here depends on both.
 */
package com.daltelix.qpx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import unnamed.AdSdkFacade
import unnamed.ChannelHelper
import unnamed.SdkParams

class MainApplication: Application() {
    var modulePlugin: ModulePlugin? = null
    var mainActivity: MainActivity? = null

    override fun onCreate() {
        super.onCreate()

        // Runs before the lifecycle listener is registered, so the SDK is set up before any
        // activity event is handled.
        initAnalyticsConfig()

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStopped(activity: Activity) {
                System.out.println("ActivityLifecycleCallbacksAdapter：前台 --> 后台")
                // Only the stored MainActivity counts. Until it configures its engine,
                // modulePlugin is null and nothing is sent.
                if (activity == mainActivity) {
                    modulePlugin?.sendEvent("appToBackend", "")
                }
            }

            override fun onActivityCreated(p0: Activity, p1: Bundle?) {

            }

            override fun onActivityStarted(p0: Activity) {

            }

            override fun onActivityResumed(p0: Activity) {

            }

            override fun onActivityPaused(p0: Activity) {

            }

            override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {

            }

            override fun onActivityDestroyed(p0: Activity) {

            }

        })

    }

    fun initAnalyticsConfig() {
        val channelInstant = AdSdkFacade.resolveChannel(this@MainApplication)

        // Consent is true here, before any privacy dialog runs.
        AdSdkFacade.initWithConsent(this@MainApplication, true)
        val params: SdkParams.SdkParamsBuilder = SdkParams.builder()
            .needRequestIMEI(false)
            .netMode(1)
            .prdid("YOUR_APP_ID")
            .appVersion("1.0.8")
            .bannerIntervalTime(1080)
            .appName("示例应用")
            .useLocalAndroid(true)
            .isDebug(true)
            .enableHttpsCapture(false)
            .enableInnerTrack(true)
            .baiduAppKey("YOUR_BAIDU_APP_KEY")
        // The channel is set only when it differs from ChannelHelper.DEFAULT_CHANNEL; otherwise
        // the builder keeps its own value.
        if (channelInstant != ChannelHelper.DEFAULT_CHANNEL) {
            params.channel(channelInstant)
        }
        AdSdkFacade.init2(this@MainApplication, params.build())

    }
}
