package com.veltetro.glance.base

import android.net.Uri
import android.text.TextUtils
import com.veltetro.base.BaseApplication
import com.veltetro.glance.R

/**
 * The servers and web pages the app uses, read from the settings in res/values (strings_http.xml).
 * Page URLs are the web base joined with a page path.
 */
object GlanceUrls {

    private fun setting(resId: Int): String = BaseApplication.getContext().getString(resId)

    private fun page(pathResId: Int): String = webBaseUrl + setting(pathResId)

    @JvmStatic
    val apiBaseUrl: String
        get() = setting(R.string.glance_api_base_url)

    @JvmStatic
    val webBaseUrl: String
        get() = setting(R.string.glance_web_base_url)

    @JvmStatic
    val cookieDomain: String
        get() = setting(R.string.glance_cookie_domain)

    @JvmStatic
    val appKey: String
        get() = setting(R.string.glance_app_key)

    @JvmStatic
    val isDebugMode: Boolean
        get() = BaseApplication.getContext().resources.getBoolean(R.bool.glance_debug_mode)

    @JvmStatic
    val eulaUrl: String
        get() = page(R.string.glance_eula_path)

    @JvmStatic
    val privacyUrl: String
        get() = page(R.string.glance_privacy_path)

    @JvmStatic
    val homeUrl: String
        get() = page(R.string.glance_home_path)

    @JvmStatic
    val activityUrl: String
        get() = page(R.string.glance_activity_path)

    @JvmStatic
    val sysMsgUrl: String
        get() = page(R.string.glance_sysmsg_path)

    @JvmStatic
    val chatUrl: String
        get() = page(R.string.glance_chat_path)

    @JvmStatic
    val certBrowserUrl: String
        get() = page(R.string.glance_cert_browser_path)

    @JvmStatic
    val profileUrl: String
        get() = page(R.string.glance_profile_path)

    @JvmStatic
    val channelUrl: String
        get() = page(R.string.glance_channel_path)

    @JvmStatic
    val vroomUrl: String
        get() = page(R.string.glance_vroom_path)

    /** The video live room's share page (com.veltetro.flash Room.getShareUrl appends its parameters). */
    @JvmStatic
    val liveUrl: String
        get() = page(R.string.glance_live_path)

    @JvmStatic
    val mutualUrl: String
        get() = page(R.string.glance_mutual_path)

    /** host:port the Qiniu upload client sends files to. */
    @JvmStatic
    val uploadHost: String
        get() = setting(R.string.glance_upload_host)

    @JvmStatic
    val helpVideoUrl: String
        get() = page(R.string.glance_help_video_path)

    /**
     * True when url is the page of pageUrl: same host, port and path; the query and the scheme
     * (http or https) do not count.
     */
    @JvmStatic
    fun matchesUrl(url: String?, pageUrl: String?): Boolean {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false
        }
        val uri = Uri.parse(url)
        val page = Uri.parse(pageUrl)
        return uri.host != null && uri.host.equals(page.host, ignoreCase = true) &&
                uri.port == page.port && trimSlash(uri.path) == trimSlash(page.path)
    }

    private fun trimSlash(path: String?): String = path?.removeSuffix("/") ?: ""
}
