/*
 * Builds analytics events for the ad placement, ad display and cache stages, logs each bundle
 * under TAG and sends it through AnalyticsUtil's googleEvent under a name from AnalyticsName.
 * Methods that take a Context return early when it is null and record a connectivity flag. The
 * error and cache-failure events also attach network type, VPN state and a cached ping status from
 * NetworkUtils, probing AdManager's pingUrl or a fallback host. The object keeps no state of its
 * own, and getTimeDiff turns a time difference into a range label.
 */
package com.bridador.sdk.a.ads.analytics

import android.content.Context
import android.os.Bundle

import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.common.Network
import com.bridador.sdk.a.ads.common.NetworkUtils
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.log.Logger

object AnalyticsCommonUtils {

    /**
     * Log tag for every event bundle written by the methods below.
     */
    const val TAG = "AnalyticsCommonUtils"

    /**
     * 开始请求
     * @param slotId    广告位置
     * @param reqMode   请求模式
     */
    fun bPlaceReq(context: Context?, slotId: String?, reqMode: String?, network: Network?) {
        // A null context skips the event entirely, since the connectivity flag below cannot be
        // read without it.
        if (context == null) return
        val params = Bundle()
        params.putString("slotId", slotId)
        // Connectivity is recorded as n1 when CommonUtil reports a connection and n0 otherwise.
        params.putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        params.putString("reqMode", reqMode)
        // adId becomes null when no network is passed; p holds whatever Network.getNetworkTypeStr
        // returns for the same argument.
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        Logger.i(TAG, "BPlaceReq,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BPlaceReq, params)
    }

    /**
     * 请求成功
     * @param slotId    广告位置
     * @param reqMode   请求模式
     */
    fun bPlaceLoad(slotId: String?, reqMode: String?, isCache: String?, network: Network?) {
        // Takes no context, so unlike the request event it carries no netStatus; isCache is passed
        // through unchanged.
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("reqMode", reqMode)
        params.putString("isCache", isCache)
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        Logger.i(TAG, "BPlaceLoad,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BPlaceLoad, params)
    }

    /**
     * 请求失败
     * @param slotId    广告位置
     * @param reqMode   请求模式
     */
    fun bPlaceError(
        context: Context?,
        slotId: String?,
        reqMode: String?,
        isCache: String?,
        network: Network?,
        errorCode: String?,
        errorMsg: String?,
    ) {
        // A null context drops the event, as every diagnostic field below reads system services
        // through it.
        if (context == null) return
        val params = Bundle()
        val ping = AdManager.getInstance().pingUrl ?: "www.google.com"
        params.putString("slotId", slotId)
        params.putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        params.putString("reqMode", reqMode)
        params.putString("isCache", isCache)
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        // placementId is always sent empty; the network's placement id travels under adId instead.
        params.putString("placementId", "")
        params.putString("errorCode", errorCode)
        params.putString("errorMsg", errorMsg)
        // Diagnostic block shared with bAdError and bCacheFailed: network type as n_ plus a
        // number, VPN flag v1 or v2, and ping status p0, p1 or p2 from NetworkUtils.
        params.putString("networkType", NetworkUtils.getNetworkType(context))
        params.putString("vpn1", NetworkUtils.isVpnConnected(context))
        // isNetworkAvailable returns the stored ping result and at most starts a new background
        // ping, so this value can describe an earlier probe, or be p0 before any probe has
        // finished.
        params.putString("pingStatus", NetworkUtils.isNetworkAvailable(ping))
        params.putString("pingUrl", ping)
        Logger.i(TAG, "BPlaceError,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BPlaceError, params)
    }

    /**
     * 广告请求
     */
    fun bAdReq(context: Context?, slotId: String?) {
        // An ad request carries only the slot and connectivity, with no network fields.
        if (context == null) return
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        Logger.i(TAG, "BAdReq,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BAdReq, params)
    }


    /**
     * 广告展示
     */
    fun bAdImp(
        slotId: String?,
        isCache: String?,
        network: Network?,
        reqTime: String?,
    ) {
        // The impression event needs no context; reqTimeDiff is sent exactly as the caller
        // formatted it.
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("isCache", isCache)
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        params.putString("placementId", "")
        params.putString("reqTimeDiff", reqTime)
        Logger.i(TAG, "BAdImp,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BAdImp, params)
    }

    /**
     * 广告再次展示
     */
    fun bAdReImp(slotId: String?, isCache: String?, network: Network?) {
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("isCache", isCache)
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        params.putString("placementId", "")
        Logger.i(TAG, "BAdReImp,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BAdReImp, params)
    }

    /**
     * 广告点击
     */
    fun bAdClick(slotId: String?, isCache: String?, network: Network?) {
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("isCache", isCache)
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        params.putString("placementId", "")
        Logger.i(TAG, "BAdClick,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BAdClick, params)
    }

    /**
     * 广告错误
     */
    fun bAdError(context: Context?, slotId: String?, errorCode: String?, errorMsg: String?) {
        if (context == null) return
        val params = Bundle()
        // Same ping-host fallback and diagnostic fields as bPlaceError, but without the placement,
        // request-mode and cache fields.
        val ping = AdManager.getInstance().pingUrl ?: "www.google.com"
        params.putString("slotId", slotId)
        params.putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        params.putString("errorCode", errorCode)
        params.putString("errorMsg", errorMsg)
        params.putString("networkType", NetworkUtils.getNetworkType(context))
        params.putString("vpn1", NetworkUtils.isVpnConnected(context))
        params.putString("pingStatus", NetworkUtils.isNetworkAvailable(ping))
        params.putString("pingUrl", ping)
        Logger.i(TAG, "BAdError,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BAdError, params)
    }

    /**
     * 缓存请求
     */
    fun bCacheReq(context: Context?, slotId: String?, network: Network?) {
        // Cache requests record connectivity and network fields but no request mode or cache flag.
        if (context == null) return
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        Logger.i(TAG, "BCacheReq,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BCacheReq, params)
    }

    /**
     * 缓存成功
     */
    fun bCacheSucc(slotId: String?, network: Network?) {
        // Cache success takes no context and so records no connectivity.
        val params = Bundle()
        params.putString("slotId", slotId)
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        Logger.i(TAG, "BCacheSucc,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BCacheSucc, params)
    }

    /**
     * 缓存失败
     */
    fun bCacheFailed(
        context: Context?, slotId: String?, network: Network?,
    ) {
        if (context == null) return
        val params = Bundle()
        // Like the other failure events, this one adds network type, VPN state and the cached ping
        // status to the slot and network fields.
        val ping = AdManager.getInstance().pingUrl ?: "www.google.com"
        params.putString("slotId", slotId)
        params.putString("netStatus", if (CommonUtil.isNetworkConnected(context)) "n1" else "n0")
        params.putString("adId", network?.placementId)
        params.putString("p", Network.getNetworkTypeStr(network))
        params.putString("networkType", NetworkUtils.getNetworkType(context))
        params.putString("vpn1", NetworkUtils.isVpnConnected(context))
        params.putString("pingStatus", NetworkUtils.isNetworkAvailable(ping))
        params.putString("pingUrl", ping)
        Logger.i(TAG, "BCacheFailed,$params")
        AnalyticsUtil.getInstance().googleEvent(AnalyticsName.BCacheFailed, params)
    }

    /**
     * Maps a time difference to a label naming its range; the ranges are closed and share their
     * endpoints, so the first matching branch wins.
     */
    fun getTimeDiff(timeDiff: Long): String {
        // Example: 300 matches 0..300 first and yields s0-300, 301 yields s300-1000, 4000 yields
        // s2000-4000, and anything above 50000 yields s50000.
        return if (timeDiff in 0..300) {
            "s0-300"
        } else if (timeDiff in 300..1000) {
            "s300-1000"
        } else if (timeDiff in 1000..2000) {
            "s1000-2000"
        } else if (timeDiff in 2000..4000) {
            "s2000-4000"
        } else if (timeDiff in 4000..6000) {
            "s4000-6000"
        } else if (timeDiff in 6000..10000) {
            "s6000-10000"
        } else if (timeDiff in 10000..20000) {
            "s10000-20000"
        } else if (timeDiff in 20000..30000) {
            "s20000-30000"
        } else if (timeDiff in 30000..40000) {
            "s30000-40000"
        } else if (timeDiff in 40000..50000) {
            "s40000-50000"
        } else {
            "s50000"
        }
    }
}
