/*
 * Looks up an ad placement's settings in the app's ad config and picks one ad network to serve it.
 * getAdJSONObject finds the placement object. getNetworkList turns its "network" array into
 * Network entries whose type is supported and whose weight is positive. fetchNetwork or
 * getValidNetWork then picks one entry at random, in proportion to its weight. The methods are
 * static and keep no state.
 */
package com.bridador.sdk.a.ads.common;

import android.content.Context;

import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;
import com.garsavik.sdk.a.log.BLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdNetworkUtils {
    private static final String TAG = "AdNetworkUtils";

    /**
     * Returns null when the config manager has no ad config, or when neither the channel key nor
     * the plain placement key exists in it.
     */
    public static JSONObject getAdJSONObject(Context context, String placementName) {
        JSONObject adConfig = ConfigManager.getInstance(context).getAdConfig();
        if (adConfig == null) {
            return null;
        }
        //根据渠道匹配配置，键为 广告位名_渠道
        JSONObject adPlacementObj = adConfig.optJSONObject(placementName + "_" + CommonUtil.getChannel(context));
        // The plain key is read only when the channel entry is absent, so a channel entry such as
        // "banner_X" fully overrides "banner".
        if (adPlacementObj == null) {
            //根据广告位名获取配置
            adPlacementObj = adConfig.optJSONObject(placementName);
        }
        return adPlacementObj;
    }

    public static int getAdIndex(JSONObject jsonObject) {
        if (jsonObject == null)
            return 0;
        // optInt gives 0 when "index" is missing or not numeric, which matches the result for a
        // null object.
        return jsonObject.optInt("index");
    }

    /**
     * 获取有效的渠道列表
     */
    public static List<Network> getNetworkList(JSONObject placementJSONObject, List<NetworkType> supportNetworkList) {
        if (placementJSONObject == null) {
            return null;
        }
        // 全局开关,不展示
        if (!placementJSONObject.optBoolean("enable", true)) {
            return null;
        }
        //获取对应广告位的网络列表
        Logger.i(TAG, "adPlacementJsonObj:"+placementJSONObject.toString());
        JSONArray networkJsonArray = placementJSONObject.optJSONArray("network");
        // An empty array is treated the same as a missing one.
        if (networkJsonArray == null || networkJsonArray.length() < 1) {
            return null;
        }
        Logger.i(TAG, "networkJsonArray:"+networkJsonArray.toString());
        // 筛选支持的网络操作列表
        List<Network> networkList = filterNetworkList(networkJsonArray,supportNetworkList);
        if(networkList == null){
            return null;
        }
        Logger.i(TAG, "valid networkList:" + networkList.toString());
        return networkList;
    }

    /**
     * 过滤不支持渠道网络
     */
    private static List<Network> filterNetworkList(JSONArray networkJsonArray, List<NetworkType> supportNetworkList) {
        if (networkJsonArray == null || networkJsonArray.length() < 1) {
            return null;
        }
        List<Network> list = new ArrayList<>();
        for (int i = 0; i < networkJsonArray.length(); i++) {
            JSONObject networkJsonObj = networkJsonArray.optJSONObject(i);
            if (networkJsonObj == null)
                continue;
            // A parse failure inside the constructor resets w to 0, so such an entry is dropped by
            // the weight check below.
            Network network = new Network(networkJsonObj);
            //比重值必须大于0
            if (network.w <= 0)
                continue;
            if (supportNetworkList.contains(network.networkType)) {
                list.add(network);
            }
        }
        Logger.e(TAG, "filterNetworkList success size:" + list.size());
        return list;
    }

    /**
     * 根据权重随机选择渠道
     */
    public static Network getValidNetWork(List<Network> networkList, int defaultActiveIndex) {
        if (networkList == null || networkList.isEmpty()) {
            return null;
        }

        // A single entry is returned whatever its weight.
        if (networkList.size() == 1) {
            Network network = networkList.get(0);
            Logger.i(TAG, "only one network,return:" + network.toString());
            return network;
        }
        int totalW = 0;
        int[] wList = new int[networkList.size()];
        for (int i = 0; i < networkList.size(); i++) {
            int w = networkList.get(i).w;
            // Negative weights count as 0. A zero-weight entry then shares its stage with the
            // previous entry, which is tested first and wins.
            if (w < 0) {
                w = 0;
            }
            totalW += w;
            wList[i] = totalW;
        }
        //权重都是0
        if (totalW <= 0) {
            // With every weight at zero, the caller's default index is used, and an out-of-range
            // index becomes 0.
            if (defaultActiveIndex >= networkList.size() || defaultActiveIndex < 0) {
                defaultActiveIndex = 0;
            }
            Logger.e(TAG, "total w error return index network");
            return networkList.get(defaultActiveIndex);
        }

        float adStage = new Random().nextFloat();
        Logger.e(TAG, "adStage" + adStage);
        float networkStage;
        // The last stage is totalW/totalW, exactly 1.0, and nextFloat stays below 1.0. So the loop
        // returns by the last entry at the latest.
        for (int i = 0; i < networkList.size(); i++) {
            networkStage = wList[i] / ((float) totalW);
            Logger.e(TAG, "NetworkStage:" + networkStage);
            if (adStage <= networkStage) {
                return networkList.get(i);
            }
        }
        return networkList.get(0);
    }

    /**
     * 获取有效的渠道
     */
    public static Network fetchNetwork(int defaultIndex, List<Network> networkList) {
        if (networkList == null || networkList.isEmpty()) {
            BLog.w(TAG, "fetchNetwork failed because networkList is empty");
            return null;
        }
        // An index equal to the list size passes this check, but getValidNetWork clamps it again
        // before any use.
        if (defaultIndex < 0 || defaultIndex > networkList.size()) {
            defaultIndex = 0;
        }
        return getValidNetWork(networkList, defaultIndex);
    }

}
