/*
 * Reports connection diagnostics as short codes for analytics: the active network kind as n_ plus
 * a number, whether any network is a VPN as v1 or v2, and a host's reachability as p0, p1 or p2.
 * Reachability is asynchronous. isNetworkAvailable returns the stored result and, once more than
 * 30000 ms have passed since the last finished probe, launches ping on the IO dispatcher, which
 * later overwrites lastPingResult and lastPingTime. These two fields are the only state shared
 * across calls.
 */
package com.bridador.sdk.a.ads.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import java.io.IOException
import java.net.InetAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetworkUtils {

    /**
     * Wall-clock time in ms of the last finished probe; it stays zero until the first probe
     * completes, so the first isNetworkAvailable call triggers a ping.
     */
    private var lastPingTime: Long = 0

    /**
     * Cached reachability code: p0 before any probe finishes, p1 when the host was reachable, p2
     * when it was unreachable or the probe failed.
     */
    private var lastPingResult: String = "p0"

    @JvmStatic
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkType = 0
        val activeNetwork = cm.activeNetworkInfo

        // A connected network that is neither Wi-Fi nor mobile keeps networkType at 0 and is
        // reported as n_0, the same as no network.
        if (activeNetwork != null && activeNetwork.isConnected) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                //WiFi
                networkType = 1
            } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                // mobile data
                networkType = when (activeNetwork.subtype) {
                    // 2G
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                    -> 2

                    // 3G
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    -> 3

                    // 4G
                    TelephonyManager.NETWORK_TYPE_LTE -> 4

                    // IWLAN is reported in the same bucket as LTE.
                    TelephonyManager.NETWORK_TYPE_IWLAN -> 4

                    // 5G
                    TelephonyManager.NETWORK_TYPE_NR -> 5

                    // other subtypes are reported as their raw value
                    else -> activeNetwork.subtype
                }
            }
        } else {
            //no network
            networkType = 0
        }

        // Example: Wi-Fi gives n_1, an LTE connection gives n_4, and no active network gives n_0.
        return "n_$networkType"
    }

    @JvmStatic
    fun isVpnConnected(context: Context): String {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networks: Array<android.net.Network> = connectivityManager.allNetworks

            // The first VPN-typed network among all networks returns v1 at once.
            for (network in networks) {
                val networkInfo: NetworkInfo? = connectivityManager.getNetworkInfo(network)
                if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_VPN) {
                    return "v1"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when no VPN was found or the lookup threw, so v2 covers both cases.
        return "v2"
    }

    @JvmStatic
    fun isNetworkAvailable(url: String): String {

        // The stored result is returned before the launched ping finishes, so a call made after
        // the interval still returns the older code.
        if (System.currentTimeMillis() - lastPingTime > 30000) {
            ping(url)
        }
        return lastPingResult
    }

    @JvmStatic
    fun ping(url: String) {
        // Runs on the IO dispatcher because the name lookup and isReachable block; the caller does
        // not wait for the result.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Probe timeout in milliseconds passed to isReachable.
                val timeOut = 3000
                val status = InetAddress.getByName(url).isReachable(timeOut)
                if (status) {
                    //ping 成功
                    lastPingResult = "p1"
                    lastPingTime = System.currentTimeMillis()
                } else {
                    //ping 失败
                    lastPingResult = "p2"
                    lastPingTime = System.currentTimeMillis()
                }

            } catch (e: IOException) {
                //ping 失败
                lastPingResult = "p2"
                // An unresolvable host or I/O failure counts as unreachable and also restarts the
                // 30000 ms interval, so a failed probe waits out the interval like a successful
                // one.
                lastPingTime = System.currentTimeMillis()
            }
        }
    }
}
