/*
 * Holds the string constants that AnalyticsCommonUtils passes to googleEvent as event names for
 * the placement, ad and cache stages, plus four slot labels.
 */
package com.bridador.sdk.a.ads.analytics

object AnalyticsName {
    const val BPlaceReq = "BPlaceReq"
    const val BPlaceLoad = "BPlaceLoad"
    const val BPlaceError = "BPlaceError"

    const val BAdReq = "BAdReq"
    const val BAdImp = "BAdImp"
    const val BAdReImp = "BAdReImp"
    const val BAdClick = "BAdClick"
    const val BAdError = "BAdError"

    const val BCacheReq = "BCacheReq"
    const val BCacheSucc = "BCacheSucc"
    const val BCacheFailed = "BCacheFailed"

    const val slotIdBanner = "Banner"
    const val slotIdPatch = "Patch"
    const val slotIdInteraction = "Interaction"
    const val slotIdReward = "Reward"
}
