/*
 * Turns remote configuration values into ad-timing and ad-gating decisions for the app, with
 * persisted timestamps and flags kept through SPUtil. Each numeric getter reads one key from
 * ConfigManager and falls back to a hard-coded default when the value is empty or cannot be
 * parsed. The banner, splash and screen gates share start timestamps that initSafeTime writes
 * together on the first check, and each gate stores a sticky "passed" flag once its window has
 * elapsed. onAppBackground records a time that onAppForeground later compares against to decide
 * whether to relaunch the splash activity. One shared instance is reached through getInstance.
 */
package com.bridador.sdk.a.ads.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;

import java.util.List;

import org.json.JSONObject;

public class AdManager {
    private final String TAG = "AdManager";
    public static String wxAppId = "";

    /**
     * Cached banner height in pixels, filled on the first successful getBannerHeight call; 0 means
     * it has not been computed yet. Because the instance is shared, the value lasts for the whole
     * process.
     */
    private int bannerHeight = 0;

    /**
     * The JVM initializes this holder class, and so builds the single AdManager, only on the first
     * getInstance call rather than when AdManager itself is loaded.
     */
    private static class Loader {
        protected static AdManager sAdManager = new AdManager();
    }

    public static AdManager getInstance() {
        return Loader.sAdManager;
    }

    private AdManager() {
    }

    /**
     * Only the exact text "1" enables updates; contentEquals is case- and space-sensitive, so
     * "true" or " 1" give false, and a null config value also gives false.
     */
    public boolean canAppUpdate(Context context) {
        String config = ConfigManager.getInstance(context).getConfigParams("UpdateApp");
        if (config != null) {
            Log.v(TAG, "UpdateApp:" + config);
            return config.contentEquals("1");
        } else {
            return false;
        }
    }

    /**
     * All three start keys get the current time together, so whichever gate is checked first
     * starts the clocks of all three. For example, a banner check at time T also starts the splash
     * and screen windows at T. Calling this again overwrites all three, not just the missing one.
     */
    private void initSafeTime(Context context) {
        SPUtil.setParam(context, "splashSafeTime", System.currentTimeMillis());
        SPUtil.setParam(context, "bannerSafeTime", System.currentTimeMillis());
        SPUtil.setParam(context, "screenSafeTime", System.currentTimeMillis());
    }

    /**
     * Google检测期间不播放广告
     *
     * @return true_不播放广告 false_播放广告
     */
    public boolean inReview() {
        // The key combines the channel meta-data value and the version name, so the flag can
        // differ per channel and per release. For example, channel "x" with version "1.2" reads
        // "LfReview_x_1.2".
        Context mContext = CoreSdk.application;
        String reviewKey = "LfReview_" + CommonUtil.getMeta(mContext, "UMENG_CHANNEL") + "_" + CommonUtil.getVersionName(mContext);
        String configParams = ConfigManager.getInstance(mContext).getConfigParams(reviewKey);
        // A missing or empty value means not in review, and only the exact text "1" returns true.
        // showSplash and showReward check this before their timing gates.
        if (!TextUtils.isEmpty(configParams)) {
            boolean review = configParams.contentEquals("1");
            Logger.v(TAG, "AD IN REVIEW :" + review);
            return review;
        } else {
            Logger.v(TAG, "AD IN REVIEW :" + false);
            return false;
        }
    }

    /**
     * 获取开屏安全时间
     *
     * @return 开屏安全时间
     */
    private int getSplashSafeMinutes() {
        // Default of 20 minutes. The assignment happens only after a successful parse, so a value
        // such as "abc" is logged and leaves 20. Negative numbers are not clamped here, so a
        // negative value lets splashSafe pass on its first timed check.
        int splashSafe = 20;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("SplashSafe");
            if (!TextUtils.isEmpty(paramConfig)) {
                splashSafe = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get SplashSafe error !");
        }
        Logger.i(TAG, "SPLASH_SAFE" + splashSafe);
        return splashSafe;
    }

    /**
     * 获取Screen安全时间
     *
     * @return Screen安全时间
     */
    private int getScreenSafeMinutes() {
        // Same parse-with-fallback pattern as the splash window, with a 20-minute default, read by
        // screenSafe for the screen gate.
        int screenSafe = 20;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("ScreenSafe");
            if (!TextUtils.isEmpty(paramConfig)) {
                screenSafe = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get ScreenSafe error !");
        }
        Logger.i(TAG, "SCREEN_SAFE" + screenSafe);
        return screenSafe;
    }

    /**
     * 获取开屏广告间隔
     *
     * @return 开屏广告间隔
     */
    private int getSplashIntervalSeconds() {
        // Seconds that must pass between going to the background and a splash relaunch in
        // onAppForeground. The default is 60, and an unparseable value keeps that default.
        int splashInterval = 60;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("SplashInterval");
            if (!TextUtils.isEmpty(paramConfig)) {
                splashInterval = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get SplashInterval error !");
        }
        Logger.i(TAG, "SPLASH_INTERVAL" + splashInterval);
        return splashInterval;
    }

    /**
     * 获取Banner延迟展示时间
     *
     * @return Banner延迟展示时间
     */
    public int getBannerDelaySeconds() {
        // Any negative or unparseable value falls back to 5 seconds. For example, "-3" gives 5,
        // "abc" gives 5 after logging, and "8" gives 8.
        int bannerDelay = 5;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("BannerDelay");
            if (TextUtils.isEmpty(paramConfig)) {
                bannerDelay = 5;
            } else {
                int delay = Integer.parseInt(paramConfig);
                bannerDelay = delay >= 0 ? delay : 5;
            }
        } catch (Exception e) {
            Logger.e(TAG, "get BannerDelay error !");
        }
        Logger.i(TAG, "BANNER_DELAY" + bannerDelay);
        return bannerDelay;
    }

    /**
     * 获取Corner广告延迟展示时间
     *
     * @return Corner广告延迟展示时间
     */
    public int getCornerDelaySeconds() {
        // Same rule as the banner delay: empty, negative or unparseable values give 5, and zero or
        // more is used as is.
        int cornerDelay = 5;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("CornerDelay");
            if (TextUtils.isEmpty(paramConfig)) {
                cornerDelay = 5;
            } else {
                int delay = Integer.parseInt(paramConfig);
                cornerDelay = delay >= 0 ? delay : 5;
            }
        } catch (Exception e) {
            Logger.e(TAG, "get CornerDelay error !");
        }
        Logger.i(TAG, "CORNER_DELAY" + cornerDelay);
        return cornerDelay;
    }

    /**
     * 获取Patch延迟展示时间
     *
     * @return Patch延迟展示时间
     */
    public int getPatchDelaySeconds() {
        // Here the fallback for empty, negative or unparseable values is 0, so by default no delay
        // is applied.
        int patchDelay = 0;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("PatchDelay");
            if (TextUtils.isEmpty(paramConfig)) {
                patchDelay = 0;
            } else {
                int delay = Integer.parseInt(paramConfig);
                patchDelay = delay >= 0 ? delay : 0;
            }
        } catch (Exception e) {
            Logger.e(TAG, "get PatchDelay error !");
        }
        Logger.i(TAG, "PATCH_DELAY" + patchDelay);
        return patchDelay;
    }

    /**
     * 获取Banner安全时间
     *
     * @return Banner安全时间
     */
    private int getBannerSafeMinutes() {
        // Default of 0 minutes, which bannerSafe treats as "no window", so banners and rewards are
        // allowed right away unless BannerSafe is configured.
        int bannerSafe = 0;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("BannerSafe");
            if (!TextUtils.isEmpty(paramConfig)) {
                bannerSafe = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get BannerSafe error !");
        }
        Logger.i(TAG, "BANNER_SAFE" + bannerSafe);
        return bannerSafe;
    }

    /**
     * Default of 3 days. The parsed number is returned without any range check, so 0 or negative
     * values pass through.
     */
    public int getDaysFreeTrials() {
        int freeTrialDays = 3;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("DaysFreeTrial");
            if (!TextUtils.isEmpty(paramConfig)) {
                freeTrialDays = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get DaysFreeTrial error !");
        }
        Logger.i(TAG, "DaysFreeTrial" + freeTrialDays);
        return freeTrialDays;
    }


    /**
     * Reads the monthly trial key with a default of 3, using the same fallback rules as the other
     * trial getters.
     */
    public int getDaysFreeTrialMonths() {
        int freeTrialDays = 3;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("DaysFreeTrialMonth");
            if (!TextUtils.isEmpty(paramConfig)) {
                freeTrialDays = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get DaysFreeTrialMonth error !");
        }
        Logger.i(TAG, "DaysFreeTrialMonth" + freeTrialDays);
        return freeTrialDays;
    }

    /**
     * Reads the yearly trial key with a default of 7.
     */
    public int getDaysFreeTrialYear() {
        int freeTrialDays = 7;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("DaysFreeTrialYear");
            if (!TextUtils.isEmpty(paramConfig)) {
                freeTrialDays = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get DaysFreeTrialYear error !");
        }
        Logger.i(TAG, "DaysFreeTrialYear" + freeTrialDays);
        return freeTrialDays;
    }

    /**
     * Default of 2. Callers receive the raw parsed number, with no bounds applied here.
     */
    public int getSubscribeDefaultProduct() {
        int subscribeDefaultProduct = 2;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("SubscribeDefaultProduct");
            if (!TextUtils.isEmpty(paramConfig)) {
                subscribeDefaultProduct = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getSubscribeDefaultProduct error !");
        }
        Logger.i(TAG, "getSubscribeDefaultProduct" + subscribeDefaultProduct);
        return subscribeDefaultProduct;
    }

    public int getAdLaunchTime() {
        int adLaunch = 5;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("AdLaunchTime");
            if (!TextUtils.isEmpty(paramConfig)) {
                adLaunch = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAdLaunchTime error !");
        }
        Logger.i(TAG, "getAdLaunchTime" + adLaunch);
        return adLaunch;
    }

    /**
     * Default of 20, returned unclamped, so values outside 0–100 reach the caller unchanged.
     */
    public int getAdCloseProb() {
        int adCloseProb = 20;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("AdCloseProb");
            if (!TextUtils.isEmpty(paramConfig)) {
                adCloseProb = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAdCloseProb error !");
        }
        Logger.i(TAG, "getAdCloseProb" + adCloseProb);
        return adCloseProb;
    }

    public int getInteractionLoadMode() {
        int interactionLoadMode = 1;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("InteractionLoadMode");
            if (!TextUtils.isEmpty(paramConfig)) {
                interactionLoadMode = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getInteractionLoadMode error !");
        }
        Logger.i(TAG, "getInteractionLoadMode" + interactionLoadMode);
        return interactionLoadMode;
    }

    public int getHomeInteractionSwitch() {
        int homeInteraction = 1;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("homeInteractionSwitch");
            if (!TextUtils.isEmpty(paramConfig)) {
                homeInteraction = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getHomeInteractionSwitch error !");
        }
        Logger.i(TAG, "getHomeInteractionSwitch" + homeInteraction);
        return homeInteraction;
    }

    /**
     * Default of 0, so this feature stays off unless the config sets a value.
     */
    public int getH5VideoPlayProb() {
        int videoPlayProb = 0;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("h5VideoPlayProb");
            if (!TextUtils.isEmpty(paramConfig)) {
                videoPlayProb = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getH5VideoPlayProb error !");
        }
        Logger.i(TAG, "getH5VideoPlayProb" + videoPlayProb);
        return videoPlayProb;
    }

    /**
     * Unlike the other getters, this one only checks for null. An empty string from config is
     * returned as is instead of the default host.
     */
    public String getPingUrl() {
        String pingHttp = "www.google.com";
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("PingUrl");
            if (paramConfig != null) {
                return paramConfig;
            }
        } catch (Exception e) {
            Logger.e(TAG, "getPingUrl error !");
        }
        return pingHttp;
    }

    /**
     * There is no default: the result is null when the key is missing or the lookup throws, so
     * callers must handle null.
     */
    public String getSubscribeSaveUrl() {
        String subscribeSaveUrl = null;
        try {
            subscribeSaveUrl = ConfigManager.getInstance(CoreSdk.application).getConfigParams("SubscribeSaveUrl");
        } catch (Exception e) {
            Logger.e(TAG, "get SubscribeSaveUrl error !");
        }
        Logger.i(TAG, "SubscribeSaveUrl" + subscribeSaveUrl);
        return subscribeSaveUrl;
    }

    /**
     * 获取Patch展示间隔
     *
     * @return Patch展示间隔
     */
    private int getPatchInterval() {
        // Seconds between patch displays, read by patchSafe. The default of 0 lets every patchSafe
        // call pass.
        int patchInterval = 0;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("PatchInterval");
            if (!TextUtils.isEmpty(paramConfig)) {
                patchInterval = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get PatchInterval error !");
        }
        Logger.i(TAG, "PATCH_INTERVAL" + patchInterval);
        return patchInterval;
    }

    /**
     * The string is returned raw with a default of "2_1". Any splitting or parsing is up to the
     * caller.
     */
    public String getInteractionShowLevel() {
        String interactionShow = "2_1";
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("InteractionShowLevel");
            if (!TextUtils.isEmpty(paramConfig)) {
                interactionShow = paramConfig;
            }
        } catch (Exception e) {
            Logger.e(TAG, "get InteractionShowLevel error !");
        }
        Logger.i(TAG, "InteractionShowLevel" + interactionShow);
        return interactionShow;
    }

    /**
     * Default of 60, returned without range checks.
     */
    public int getRewardAdUnlockTime() {
        int unlockMinites = 60;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("RewardAdUnlockTime");
            if (!TextUtils.isEmpty(paramConfig)) {
                unlockMinites = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get RewardAdUnlockTime error !");
        }
        Logger.i(TAG, "RewardAdUnlockTime " + unlockMinites);
        return unlockMinites;
    }

    /**
     * Caching stays on (1) unless the value is exactly "0". Values such as "2" or "no" also keep
     * 1.
     */
    public int getRewardCache() {
        int rewardCache = 1;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("RewardCache");
            if (!TextUtils.isEmpty(paramConfig)) {
                if (paramConfig.equals("0")) {
                    rewardCache = 0;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "get RewardCache error !");
        }
        Logger.i(TAG, "RewardCache : " + rewardCache);
        return rewardCache;
    }

    public int getInteractionCache() {
        int interactionCache = 1;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("InteractionCache");
            if (!TextUtils.isEmpty(paramConfig)) {
                if (paramConfig.equals("0")) {
                    interactionCache = 0;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "get InteractionCache error !");
        }
        Logger.i(TAG, "InteractionCache : " + interactionCache);
        return interactionCache;
    }

    /**
     * The reverse of the cache flags: only the exact value "1" turns this on, and everything else
     * gives 0.
     */
    public int getInteractionShowMixed() {
        int interactionShowMixed = 0;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("InteractionShowMixed");
            if (!TextUtils.isEmpty(paramConfig)) {
                if (paramConfig.equals("1")) {
                    interactionShowMixed = 1;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "get InteractionShowMixed error !");
        }
        Logger.i(TAG, "InteractionShowMixed : " + interactionShowMixed);
        return interactionShowMixed;
    }

    /**
     * Uses the same parse fallback to 0 as the others, but does not log the result.
     */
    public int getPatchClickClose() {
        int patchClickClose = 0;
        try {
            String paramConfig = ConfigManager.getInstance(CoreSdk.application).getConfigParams("PatchClickClose");
            if (!TextUtils.isEmpty(paramConfig)) {
                patchClickClose = Integer.parseInt(paramConfig);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get patchClickClose error !");
        }
        return patchClickClose;
    }

    /**
     * 显示BANNER
     *
     * @return true_则显示BANNER  false_不显示BANNER
     */
    public boolean showBanner() {
        // Depends only on the banner window. Unlike showSplash and showReward, it does not consult
        // inReview.
        if (bannerSafe()) {
            return true;
        } else {
            Logger.v(TAG, "showBanner:false_not banner safe time");
            return false;
        }
    }

    /**
     * 检查是否已过Banner广告安全时间
     *
     * @return true_已过安全时间  false_仍在安全时间内
     */
    private boolean bannerSafe() {
        // Once the sticky flag is stored, later calls return true at once and ignore any change to
        // BannerSafe. Elapsed time is counted in whole minutes since the shared start time. For
        // example, with BannerSafe 30 and a start at T, a call at T+29m59s gives 29 and returns
        // false, while T+30m gives 30, returns true and stores the flag.
        Context mContext = CoreSdk.application;
        boolean isBannerSafe = (Boolean) SPUtil.getParam(mContext, "bannerSafe", false);
        if (isBannerSafe) {
            return true; //已过安全时间则显示广告
        }
        long currTime = System.currentTimeMillis();
        long bannerSafeTime = (Long) SPUtil.getParam(mContext, "bannerSafeTime", -1L);
        // This is the first check ever. It starts all three windows now, and it passes only when
        // the configured window is 0. In that case the sticky flag is stored so the timing path is
        // skipped from then on.
        if (bannerSafeTime == -1) {
            initSafeTime(mContext);
            int safeMinutes = getBannerSafeMinutes();
            if (safeMinutes == 0) {
                SPUtil.setParam(mContext, "bannerSafe", true);
                return true;
            }
            return false;
        }
        long bannerSafeOffset = (currTime - bannerSafeTime) / (1000 * 60);//转换成分钟
        // A clock moved backwards would give a negative offset, which is clamped to zero minutes
        // elapsed.
        if (bannerSafeOffset < 0) {
            bannerSafeOffset = 0;
        }
        if (getBannerSafeMinutes() == 0) {
            SPUtil.setParam(mContext, "bannerSafe", true);
            return true;
        } else if (bannerSafeOffset >= getBannerSafeMinutes()) {//是否已过广告安全时间
            SPUtil.setParam(mContext, "bannerSafe", true);
            return true;
        } else {
            Logger.v("bannerSafeOffset:" + (bannerSafeOffset) + "minutes");
            return false;
        }
    }

    /**
     * Returns the remaining banner window in milliseconds, and 0 once the window has passed. For
     * example, with 30 minutes configured and 10 elapsed, it returns 20×60,000 = 1,200,000. With
     * no start stored yet, it returns the full window without writing a start time.
     */
    public long getBannerSafeEndTime(Context context) {
        boolean isBannerSafe = (Boolean) SPUtil.getParam(context, "bannerSafe", false);
        if (isBannerSafe) {
            return 0; //已过安全时间
        }
        long bannerSafeTime = (Long) SPUtil.getParam(context, "bannerSafeTime", -1L);
        if (bannerSafeTime == -1) {
            return getBannerSafeMinutes() * 60 * 1000L;
        }
        long currTime = System.currentTimeMillis();
        long end = getBannerSafeMinutes() * 60L * 1000L - (currTime - bannerSafeTime);
        Logger.v("bannerSafeEndTime:" + end);
        return end >= 0 ? end : 0;
    }


    /**
     * 显示开屏广告
     *
     * @return true_显示  false_不显示
     */
    public boolean showSplash() {
        // The review check comes first, so review mode blocks splashes even after the safe window
        // has passed and its flag has been stored.
        if (inReview()) {
            Logger.v(TAG, "showSplash:false_inReview");
            return false;
        } else if (splashSafe()) {
            return true;
        } else {
            Logger.v(TAG, "showSplash:false_not splash safe time");
            return false;
        }
    }


    /**
     * 大屏互动内容是否显示
     *
     * @return true_显示 false_不显示
     */
    public boolean showTvScreen() {
        // Gated only by the screen window, with no review check.
        if (screenSafe()) {
            return true;
        } else {
            Logger.v(TAG, "showScreen:false_not screen safe time");
            return false;
        }
    }

    /**
     * 开屏广告安全时间
     *
     * @return true_安全时间外 false_安全时间内
     */
    private boolean splashSafe() {
        // This follows the same sticky-flag scheme as bannerSafe, with two differences. The very
        // first call always returns false, even when SplashSafe is 0; in that case the next call
        // passes, since any non-negative offset reaches 0. A negative offset is not clamped here.
        Context mContext = CoreSdk.application;
        boolean isSplashSafe = (Boolean) SPUtil.getParam(mContext, "splashSafe", false);
        if (isSplashSafe) {
            return true; //已过安全时间则显示广告
        }
        long currTime = System.currentTimeMillis();
        long splashSafeTime = (Long) SPUtil.getParam(mContext, "splashSafeTime", -1L);
        if (splashSafeTime == -1) {
            initSafeTime(mContext);
            return false;
        }

        long splashSafeOffset = (currTime - splashSafeTime) / (1000 * 60);//转换成分钟
        if (splashSafeOffset >= getSplashSafeMinutes()) {//是否已过广告安全时间
            SPUtil.setParam(mContext, "splashSafe", true);
            return true;
        } else {
            Logger.v("splashSafeOffset:" + (splashSafeOffset) + "minutes");
            return false;
        }
    }


    /**
     * 大屏互动广告安全时间
     *
     * @return true_安全时间外 false_安全时间内
     */
    private boolean screenSafe() {
        // Mirrors splashSafe, but uses the screenSafe flag, the screenSafeTime start and the
        // ScreenSafe minutes.
        Context mContext = CoreSdk.application;
        boolean isScreenSafe = (Boolean) SPUtil.getParam(mContext, "screenSafe", false);
        if (isScreenSafe) {
            return true; //已过安全时间则显示内容
        }
        long currTime = System.currentTimeMillis();
        long screenSafeTime = (Long) SPUtil.getParam(mContext, "screenSafeTime", -1L);
        if (screenSafeTime == -1) {
            initSafeTime(mContext);
            return false;
        }
        long screenSafeOffset = (currTime - screenSafeTime) / (1000 * 60);//转换成分钟
        if (screenSafeOffset >= getScreenSafeMinutes()) {//是否已过广告安全时间

            SPUtil.setParam(mContext, "screenSafe", true);
            return true;
        } else {
            Logger.v("screenSafeOffset:" + (screenSafeOffset) + "minutes");
            return false;
        }
    }

    /**
     * 检查是否Patch广告展示时间
     *
     * @return true_是展示时间 false_不是展示时间
     */
    public boolean patchSafe() {
        // A repeating interval in seconds rather than a one-time window, so no sticky flag is
        // kept. Every call that returns true restarts the interval, which means a query also
        // consumes a slot. With no stored time, the -1 default makes the offset huge, so the first
        // call passes. For example, with PatchInterval 30 and the last pass at T, T+29s gives
        // false and T+30s gives true and resets the start time.
        Context mContext = CoreSdk.application;
        long currTime = System.currentTimeMillis();
        long patchSafeTime = (Long) SPUtil.getParam(mContext, "patchSafeTime", -1L);

        long patchSafeOffset = (currTime - patchSafeTime) / 1000;//转换成秒
        if (patchSafeOffset >= getPatchInterval()) {//是否已到展示间隔
            SPUtil.setParam(mContext, "patchSafeTime", currTime);
            return true;
        } else {
            Logger.v("patchSafeTimeOffset:" + (patchSafeOffset));
            return false;
        }
    }

    /**
     * Checks run in order: splash allowed, the foreground activity is not the splash activity
     * itself, enough time has passed since the app went to the background, and the activity is not
     * excluded. Only then is the splash activity started. The splash comparison uses exact class
     * names, so a subclass of the splash activity is not matched, while exclusions use isInstance
     * and therefore also match subclasses.
     */
    public void onAppForeground(Activity foreActivity, Class<?> splashActivity, List<Class<? extends Activity>> notDisplayActivity) {
        if (!showSplash()) {
            Logger.i(TAG, "AppForeground not show: can not show splash");
            return;
        }
        if (foreActivity.getClass().getName().equals(splashActivity.getName())) {
            Logger.v(TAG, "AppForeground not show : is SplashActivity!!");
            return;
        }
        Context mContext = CoreSdk.application;
        // If onAppBackground never stored a time, the default is "now", so the offset is 0 and the
        // splash is skipped unless SplashInterval is 0 or less. For example, with 60 seconds
        // configured and the app backgrounded at T, coming back at T+45s skips the splash, and at
        // T+90s it continues.
        long splashTime = (Long) SPUtil.getParam(mContext, "splashInterval", System.currentTimeMillis());
        long timeOffset = (System.currentTimeMillis() - splashTime) / 1000;//转换成秒
        if (timeOffset < getSplashIntervalSeconds()) {
            Logger.v(TAG, "not show splash : offset second:" + timeOffset);
            return;
        }
        // A null list means no exclusions. The analytics event is sent only for this
        // excluded-activity case, not for the earlier early returns.
        if (notDisplayActivity != null) {
            for (Class<? extends Activity> excludedActivity : notDisplayActivity) {
                if (excludedActivity.isInstance(foreActivity)) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("launchmode", "hot");
                    mBundle.putString("viewname", foreActivity.getClass().getSimpleName());
                    mBundle.putString("reason", "other");
                    AnalyticsUtil.getInstance().googleEvent("SplashSafe", mBundle);
                    Logger.v(TAG, "AppForeground not show : force activity is not display activity");
                    return;
                }
            }
        }
        // Failures from startActivity, such as an undeclared activity, are caught and printed, so
        // the foreground callback still returns normally.
        try {
            Intent intent = new Intent(foreActivity, splashActivity);
            intent.putExtra("isAppForeground", true);
            intent.putExtra("viewname", foreActivity.getClass().getSimpleName());
            foreActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records when the app went to the background. onAppForeground measures the splash interval
     * from this value, so without this call the interval is measured from a stale or missing time.
     */
    public void onAppBackground() {
        Context mContext = CoreSdk.application;
        SPUtil.setParam(mContext, "splashInterval", System.currentTimeMillis());
    }

    /**
     * 显示互动广告（example：奖励广告）
     *
     * @return true表示显示 false表示不显示
     */
    public boolean showReward() {
        // Reward ads reuse the banner window and its sticky flag rather than a window of their
        // own, so BannerSafe controls rewards as well.
        if (inReview()) {
            Logger.v(TAG, "showReward:false_inReview");
            return false;
        } else if (bannerSafe()) {
            return true;
        } else {
            Logger.v(TAG, "showReward:false_not reward safe time");
            return false;
        }
    }

    /**
     * 获取网络状态
     *
     * @param context 上下文
     * @return -1_未连接或参数为空，0_网络类型为0，1_其他网络类型
     */
    public String getNetStatus(Context context) {
        // A null context is treated the same as no connection. Any non-zero, non-negative type
        // from CommonUtil collapses to "1".
        if (context != null) {
            int netType = CommonUtil.getNetworkTypeInt(context);
            if (netType < 0) {
                return "-1";
            } else if (netType == 0) {
                return "0";
            } else {
                return "1";
            }
        } else {
            return "-1";
        }
    }

    /**
     * Returns 0 when the "banner" ad config is missing or its enable flag is not true. This check
     * runs before the cache, so turning banners off later yields 0 even after a height has been
     * cached.
     */
    public int getBannerHeight(Activity activity) {
        JSONObject jo = AdNetworkUtils.getAdJSONObject(activity.getApplicationContext(), "banner");
        if (jo == null) {
            return 0;
        } else {
            boolean enable = jo.optBoolean("enable", false);
            if (!enable) {
                return 0;
            }
        }
        if (bannerHeight > 0) {
            return bannerHeight;
        }
        // Landscape (width larger than the second dimension) uses width/15, at least 50dp and at
        // most 55dp, and portrait uses 50dp. For example, a 1920-pixel-wide landscape screen at
        // density 2 gives 1920/15 = 128, max(128, 100) = 128, capped to 110. The value is cached,
        // so a later rotation keeps the first orientation's height.
        int[] screens = CommonUtil.getScreenSize(activity);
        int width = screens[0];
        if (width > screens[1]) {
            bannerHeight = Math.max((int) (width / 15f), CommonUtil.dp2px(activity, 50));
            int maxHeight = CommonUtil.dp2px(activity, 55);
            if (bannerHeight > maxHeight) {
                bannerHeight = maxHeight;
            }
        } else {
            bannerHeight = CommonUtil.dp2px(activity, 50);
        }
        return bannerHeight;
    }
}
