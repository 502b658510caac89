/*
 * Reads remote tuning values from ConfigManager by the string keys declared at the bottom of the
 * file, and returns a built-in default when a value is empty. Each getter fetches the value, tests
 * it with StringUtils.isEmpty, then calls toInt when the setting is numeric. The last two getters
 * take no Context and use ShapsApplication.application, so that field must be set before they are
 * called. getInteractionId splits the comma list returned by getInteractionGameLoadItemId.
 */
package com.brirerel.a.util

import android.content.Context
import com.bridador.sdk.core.appconfig.ConfigManager
import com.blankj.utilcode.util.StringUtils
import com.brirerel.a.base.ShapsApplication

object ConfigUtils {

    /**
     * 广告展示顺序1，1，2，顺序2，1，1
     */
    @JvmStatic
    fun getInteractionGameWay(ctx: Context): Int {
        // Returns 1 when the key is missing or empty; any non-empty value must parse as a plain
        // integer, otherwise toInt throws NumberFormatException.
        val interactionGameWay =
            ConfigManager.getInstance(ctx).getConfigParams(InteractionGameWay)
        return if (StringUtils.isEmpty(interactionGameWay)) 1 else interactionGameWay.toInt()
    }

    /**
     * 互动游戏加载的项目id，以逗号分隔
     */
    @JvmStatic
    fun getInteractionGameLoadItemId(ctx: Context): String {
        val interactionIdList =
            ConfigManager.getInstance(ctx).getConfigParams(InteractionGameLoadItemId)
        return if (StringUtils.isEmpty(interactionIdList)) "2,4,5,6" else interactionIdList
    }

    /**
     * 互动游戏加载的项目id列表
     */
    @JvmStatic
    fun getInteractionId(ctx: Context): List<String> {
        // With the default string this gives ["2", "4", "5", "6"]; split keeps spaces and empty
        // pieces, so "2, ,4" gives "2", " ", "4".
        return getInteractionGameLoadItemId(ctx).split(",")
    }


    /**
     * 进入多少秒之后广告保护时间
     */
    @JvmStatic
    fun getRewardFreeTime(ctx: Context): Int {
        val rewardFreeTime =
            ConfigManager.getInstance(ctx).getConfigParams(RewardFreeTime)
        return if (StringUtils.isEmpty(rewardFreeTime)) 0 else rewardFreeTime.toInt()
    }

    /**
     * 广告保护多少次
     */
    @JvmStatic
    fun getRewardFreeNum(ctx: Context): Int {
        val rewardFreeNum =
            ConfigManager.getInstance(ctx).getConfigParams(RewardFreeNum)
        return if (StringUtils.isEmpty(rewardFreeNum)) 3 else rewardFreeNum.toInt()
    }

    /**
     * 进入奖励魔方页面多少秒展示广告
     */
    @JvmStatic
    fun getInteractionFreeTime(ctx: Context): Int {
        val interactionFreeTime =
            ConfigManager.getInstance(ctx).getConfigParams(InteractionFreeTime)
        return if (StringUtils.isEmpty(interactionFreeTime)) 5 else interactionFreeTime.toInt()
    }

    /**
     * 广告奖励弹窗是否展示
     */
    @JvmStatic
    fun getRewardPopShow(ctx: Context): Int {
        val configParams =
            ConfigManager.getInstance(ctx).getConfigParams(RewardPopShow)
        return if (StringUtils.isEmpty(configParams)) 1 else configParams.toInt()
    }

    /**
     * 是否展示推荐轮播图
     */
    @JvmStatic
    fun getAppRecommendWheel(ctx: Context): Int {
        val configParams =
            ConfigManager.getInstance(ctx).getConfigParams(PopupRecommendation)
        return if (StringUtils.isEmpty(configParams)) 1 else configParams.toInt()
    }

    /**
     * 购买项目弹窗小商品的数量
     */
    @JvmStatic
    fun getFreeItemNum(ctx: Context): Int {
        val configParams =
            ConfigManager.getInstance(ctx).getConfigParams(FreeItemNum)
        // The default of 2 applies only when the value is empty; a configured 0 is returned as 0.
        return if (StringUtils.isEmpty(configParams)) 2 else configParams.toInt()
    }

    /**
     * 自动跳转的时间
     */
    @JvmStatic
    fun getAutoJumpSafe(): Int {
        val configParams =
            ConfigManager.getInstance(ShapsApplication.application).getConfigParams(AutoJumpSafe)
        // The default is 24 * 60 = 1440, and the unit is whatever the callers of this getter
        // expect.
        return if (StringUtils.isEmpty(configParams)) 24 * 60 else configParams.toInt()
    }

    /**
     * 自动跳转插屏广告的时间
     */
    @JvmStatic
    fun getInteractionWait(): Int {
        val interactionWait =
            ConfigManager.getInstance(ShapsApplication.application)
                .getConfigParams(InteractionWait)
        return if (StringUtils.isEmpty(interactionWait)) 10 else interactionWait.toInt()
    }
}


/**
 * Keys looked up in ConfigManager; InteractionGameWay reads the key InteractionGameShowType, so
 * the constant's name and the stored key differ.
 */
const val InteractionGameWay = "InteractionGameShowType"
const val InteractionGameLoadItemId = "InteractionGameLoadItemId"
/***  广告保护时间 到多少几乘广告  */
const val RewardFreeTime = "RewardFreeTime"
/***  是否弹出广告保护时间的弹窗  */
const val RewardPopShow = "RewardPopShow"
/***  广告保护次数  */
const val RewardFreeNum = "RewardFreeNum"
/***  插屏广告保护次数  */
const val InteractionFreeTime = "InteractionFreeTime"
/***  购买项目弹窗小轮播图广告  */
const val PopupRecommendation = "AppRecommendWheel"
/***  购买项目弹窗小商品的数量  */
const val FreeItemNum = "FreeItemNum"
/***  自动跳转的时间  */
const val AutoJumpSafe = "AutoJumpSafe"
/***  自动跳转插屏广告的时间  */
const val InteractionWait = "InteractionWait"
