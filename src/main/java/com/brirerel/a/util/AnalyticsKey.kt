/*
 * Holds the fixed event-name strings used as analytics keys, each constant's value spelled the
 * same as its own name, so callers name events by constant rather than by literal.
 */
package com.brirerel.a.util

object AnalyticsKey {
    const val HomeShow = "HomeShow"

    const val KidLockShow = "KidLockShow"

    const val KidLockResult = "KidLockResult"

    const val RewardWindowShow = "RewardWindowShow"

    const val GotoProductDetail = "GotoProductDetail"

    const val WatchAdSuccess = "WatchAdSuccess"

    const val RewardSuccess = "RewardSuccess"

    const val PayClick = "PayClick"

    const val PayOk = "PayOk"

    const val ReqTime = "ReqTime"

    const val ReviewAppSucc = "ReviewAppSucc"

    const val GameInteractionShow = "GameInteractionShow"
    const val WatchAdClick = "WatchAdClick"

    /**
     * These snake_case keys are sent exactly as written, so renaming one changes the event name
     * that gets reported.
     */
    const val bplay_item_s1 = "bplay_item_s1"

    const val bplay_item_s5 = "bplay_item_s5"

    const val baic_enter_unit = "baic_enter_unit"
}
