/*
 * Hosts the Flutter UI and connects it to the ad/analytics SDK calls and app lifecycle signals
 * through ModulePlugin. configureFlutterEngine creates the plugin, fills the bridge fields shared
 * by all plugin instances, and links itself and the plugin into MainApplication. onCreate starts
 * the privacy flow, and once the user agrees, initSdk runs the full SDK setup and then
 * requestAttribution. That request's JSON result is stored on the plugin and also sent to Dart as
 * an event.
 */
package com.daltelix.qpx

import android.os.Bundle
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdPositionLoader
import unnamed.AdSdkFacade
import unnamed.AgreementListener
import unnamed.AttributionCallback
import unnamed.AttributionResult
import unnamed.ConfigEventCenter
import unnamed.ForegroundChangeEvent
import unnamed.PrivacyCallback

class MainActivity: FlutterActivity() {
    /**
     * Set only in configureFlutterEngine; any callback that reaches sendEvent before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modulePlugin: ModulePlugin

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        modulePlugin = ModulePlugin()
        flutterEngine.plugins.add(modulePlugin)
        // bridge is reached through the class, not this instance, so each engine configuration
        // overwrites values shared by every ModulePlugin.
        ModulePlugin.bridge.packageManager = packageManager
        ModulePlugin.bridge.componentName = componentName
        ModulePlugin.bridge.appContext = context
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // Links the Application to this activity and plugin so its stop listener can send
        // "appToBackend"; a non-MainApplication application makes this cast throw.
        mainApplication = application as MainApplication?
        mainApplication?.modulePlugin = modulePlugin

        mainApplication?.mainActivity = this
    }

    private var sdkClient: AdPositionLoader? = null
    var mainApplication: MainApplication? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes onNotifyChangeForegroundEvent; paired with the unregister in onDestroy so a
        // destroyed activity stops receiving events.
        ConfigEventCenter.getInstance().register(this)

        AdSdkFacade.loadAd(this, object : AgreementListener {
            override fun onAgreementAccepted() {

            }

            override fun onAgreementChecked(p0: Boolean) {

            }
        })

        // On agreement, order matters: the SDK is initialised first, then the consent flag is set,
        // activation is tracked, and Dart is notified.
        AdSdkFacade.showAd(this, object: PrivacyCallback {
            override fun onPrivacyAgreed() {
                initSdk()
                modulePlugin.privacyAgreed = true
                val json = org.json.JSONObject()
                AdSdkFacade.track("app_activation", json)
                modulePlugin.sendEvent("privacyAgreementDialogAfterAgreed", "")
            }

            override fun onPrivacyRejected(p0: Int) {

            }
        })


    }

    override fun onDestroy() {
        ConfigEventCenter.getInstance().unregister(this)
        super.onDestroy()
        if (sdkClient != null) {
            sdkClient!!.destroy()
            sdkClient = null
        }
    }

    // Remaining attribution request retries
    var retryCount = 3

    /**
     * Delivered on the main thread and passed to Dart as "appToFront", the counterpart of
     * "appToBackend" from MainApplication.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyChangeForegroundEvent(event: ForegroundChangeEvent) {
        System.out.println("NotifyChangeForegroundEvent：后台 --> 前台")
        modulePlugin.sendEvent("appToFront", "")
    }

    fun initSdk() {
        // Consent is passed as false here, unlike the true passed at Application start.
        AdSdkFacade.initWithConsent(application, false)
        AdSdkFacade.initFull(application, AdSdkFacade.getParams())
        AdSdkFacade.loadAd(this, object: AgreementListener {
            override fun onAgreementChecked(agreed: Boolean) {
                // Attribution is requested both when the check reports not agreed and when
                // agreement is accepted.
                if (!agreed) requestAttribution()
            }
            override fun onAgreementAccepted() {
                requestAttribution()
            }
        })
    }

    fun requestAttribution() {
        // A null result re-registers the callback. Starting from 3, three null results bring
        // retryCount to 0, and a fourth null then returns, so there are at most four
        // registrations.
        AdSdkFacade.registerCallback(2, object : AttributionCallback {
            override fun onAttributionResult(attribution: AttributionResult?) {
                if (attribution != null) {

                    val channel = AdSdkFacade.resolveChannel(mainApplication)
                    val isNatureChannel = attribution.isNatureChannel
                    val activityChannel = attribution.activityChannel
                    val isAttributionSuccess = attribution.isAttributionSuccess

                    val gson = Gson()
                    // For example:
                    // {"currentChannel":"c1","activityChannel":"a","isNatureChannel":true,"isAttributionSuccess":1},
                    // where the boolean success value is sent as 1 or 0.
                    var result = gson.toJson(
                        mapOf(
                            "currentChannel" to channel,
                            "activityChannel" to activityChannel,
                            "isNatureChannel" to isNatureChannel,
                            "isAttributionSuccess" to if (isAttributionSuccess) 1 else 0
                        )
                    )
                    // Kept on the plugin so Dart can read it later, not only receive it as an
                    // event.
                    modulePlugin.attributeJsonString = result
                    modulePlugin.sendEvent("attributionCallback", result)

                } else {
                    // No result yet: retry while attempts remain
                    if (retryCount <= 0) return
                    retryCount -= 1
                    requestAttribution()
                }
            }
        })
    }

}
