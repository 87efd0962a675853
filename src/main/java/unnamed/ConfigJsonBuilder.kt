/*
 * Builds a flat string-to-string configuration map, made of fixed resource names and flags plus a
 * channel code taken from the given context. It then serializes the map to a JSON object string
 * with Gson.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import java.util.HashMap

object ConfigJsonBuilder {

    fun buildConfigJson(context: Context): String {
        val map = HashMap<String, String>()
        map["prdId"] = "YOUR_PRD_ID"
        map["progressLogoName"] = "guidance_logo"
        map["vipBarIconName"] = "mine_top_vip_bg"
        map["navBarIconName"] = "navbar_icon"
        map["watermarkIconName"] = "watermark"
        map["watermarkPhotoIconName"] = "watermark_in_photo"
        map["appName"] = "趣拍秀"
        map["pageType"] = "2"
        map["appLaunchBg"] = "app_launch_bg"
        map["appLaunchLogo"] = ""
        // This is the only entry that depends on the context; every other value is constant on
        // each call.
        map["channelCode"] = ChannelResolver.resolve(context)
        map["icpRefNo"] = ""
        map["cartoonEnable"] = "0"
        map["customAgreePrivacyTip"] = "0"
        map["hasLogin"] = ""
        map["oceanAppId"] = "YOUR_OCEAN_APP_ID"
        return Gson().toJson(map)
    }
}
