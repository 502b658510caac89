/*
 * Holds one entry of a placement's "network" array, parsed from JSON, with out-of-range options
 * replaced by defaults. The JSON constructor needs "p", "appid" and "placementid". If one is
 * missing, the JSONException path calls reset(), which sets the weight to 0, so AdNetworkUtils
 * drops the entry. Equality compares only the type, app id and placement id. getNetworkTypeStr
 * maps the type back to its config string.
 */
package com.bridador.sdk.a.ads.common;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {
    //广告渠道
    public NetworkType networkType;
    //appId
    public String appId;
    //广告位id
    public String placementId;
    //显示时间
    public int duration;
    //轮播时间间隔
    public int interval;
    //该渠道权重
    public int w;
    //广告+2比例，取值0-100
    public int adPlus2;
    //自动关闭时间，默认5
    public int autoHide;
    //广告位置，取值1-4，默认4
    public int location;
    //跳过提示文字倒计时秒数，默认2
    public int skipDelay;
    //取值0-2，默认0
    public int csp;
    //超时时间
    public int tmo;
    //间隔分钟数
    public int intervalMinutes;
    // 广告缓存个数，默认为1，取值为0-5
    public int cacheCount;
    // 快手广告参数
    public long kwaibf;
    // durl配置，默认为空
    public String durl;

    /**
     * Leaves every field at its Java default: a null type and strings, and zero numbers.
     */
    public Network() {

    }

    public Network(JSONObject networkJsonObj) {
        try {
            // getString throws JSONException for an absent key. Control then jumps to reset(),
            // which overwrites any field already assigned.
            this.networkType = getNetworkType(networkJsonObj.getString("p"));
            this.appId = networkJsonObj.getString("appid");
            this.placementId = networkJsonObj.getString("placementid");
            this.duration = networkJsonObj.optInt("duration");
            this.interval = networkJsonObj.optInt("interval");
            this.w = networkJsonObj.optInt("w");
            this.adPlus2 = networkJsonObj.optInt("adplus2");
            // The value is a percentage. Anything outside 0-100 becomes 0 rather than being
            // clamped, so 150 gives 0.
            if(this.adPlus2<0 || this.adPlus2 >100) {
                this.adPlus2 = 0;
            }
            this.autoHide = networkJsonObj.optInt("autohide");
            // A missing or non-positive value falls back to 5 seconds.
            if(this.autoHide <=0) {
                this.autoHide = 5;
            }
            this.location = networkJsonObj.optInt("location");
            // A missing value reads as 0 and so ends up at 4, like any value outside 1-4.
            if(this.location < 1 || this.location >4)
                this.location = 4;
            this.skipDelay = networkJsonObj.optInt("skipdelay");
            if(this.skipDelay <=0)
                this.skipDelay = 2;
            // A value outside 0-2 falls back to 0.
            this.csp = networkJsonObj.optInt("csp", 0);
            if(this.csp < 0 || this.csp > 2)
                this.csp = 0;
            this.tmo = networkJsonObj.optInt("tmo");
            if(this.tmo < 0)
                this.tmo = 0;
            this.intervalMinutes = networkJsonObj.optInt("intervalminutes");
            if(this.intervalMinutes < 0)
                this.intervalMinutes = 0;

            // Defaults to 1 when the key is absent and is clamped into 0-5, so 8 gives 5 and -1
            // gives 0. reset() does not touch it, so after a failed parse it stays 0, since the
            // required keys are read first.
            this.cacheCount = networkJsonObj.optInt("cacheCount", 1);
            if(this.cacheCount < 0) {
                this.cacheCount = 0;
            }
            if(this.cacheCount > 5) {
                this.cacheCount = 5;
            }

            this.kwaibf = networkJsonObj.optLong("kwaibf", 0);
            if (this.kwaibf < 0) {
                this.kwaibf = 0;
            }

            this.durl = networkJsonObj.optString("durl", "");
        } catch (JSONException e) {
            e.printStackTrace();
            reset();
        }
    }

    /**
     * The match is exact and case-sensitive, so "Google" maps to NetworkUnknown.
     */
    private NetworkType getNetworkType(String platform) {
        if (platform.contentEquals("google")) {
            return NetworkType.NetworkGoogle;
        } else if (platform.contentEquals("chuanyin")) {
            return NetworkType.NetworkChuanyin;
        } else if(platform.contentEquals("bt")) {
            return NetworkType.NetworkBT;
        }else {
            return NetworkType.NetworkUnknown;
        }
    }

    /**
     * These fallbacks differ from the normal parse path. For example, duration becomes 30000 here,
     * while a parsed entry without "duration" gets 0.
     */
    private void reset() {
        this.networkType = NetworkType.NetworkUnknown;
        this.appId = "";
        this.placementId = "";
        this.duration = 30000;
        this.interval = 5;
        this.w = 0;
        this.autoHide = 5;
        this.location = 4;
        this.skipDelay = 2;
        this.adPlus2 = 0;
        this.csp = 0;
        this.tmo = 0;
        this.intervalMinutes = 0;
        this.kwaibf = 0;
        this.durl = "";
    }

    /**
     * Weight and all tuning options are ignored, so two entries with the same ids but different w
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Network network = (Network) o;

        if (!network.appId.equals(this.appId))
            return false;
        if(!network.placementId.equals(this.placementId))
            return false;
        if (network.networkType != this.networkType) return false;

        return true;
    }

    @Override
    public String toString() {
        return "Network{" +
                "networkType=" + networkType +
                ", appId='" + appId + '\'' +
                ", placementId='" + placementId + '\'' +
                ", duration=" + duration +
                ", interval=" + interval +
                ", w=" + w +
                ", adPlus2=" + adPlus2 +
                ", autoHide=" + autoHide +
                ", location=" + location +
                ", skipDelay=" + skipDelay +
                ", csp=" + csp +
                ", tmo=" + tmo +
                ", intervalMinutes=" + intervalMinutes +
                ", cacheCount=" + cacheCount +
                ", kwaibf=" + kwaibf +
                ", durl=" + durl +
                '}';
    }

    /**
     * Inverse of getNetworkType. Any other type gives "unknown", and a null network gives "null".
     */
    public static String getNetworkTypeStr(Network network) {
        if(network == null)
            return "null";
        switch (network.networkType) {
            case NetworkChuanyin:
                return "chuanyin";
            case NetworkGoogle:
                return "google";
            case NetworkBT:
                return "bt";
            default:
                break;
        }
        return "unknown";
    }
}
