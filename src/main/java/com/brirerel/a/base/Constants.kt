/*
 * Holds shared string constants: preference and cache keys for activity, install and reward
 * tracking, an intent extra name, a recommend API path, an ad publisher id and a GDPR information
 * page address.
 */
package com.brirerel.a.base

object Constants {
    const val SP_KEY_ACTIVE_TIME = "blh_app_active_time"
    const val USER_INSTALL_TIME = "user_install_time"
    const val FOREGROUND_APP  = "foreground_app"
    const val RECOMMNED_HOME_POP  = "recommned_home_pop"

    /**
     * Same text as the "source" extra key that SubscribeActivity reads with a literal.
     */
    const val SOURCE = "source"
    const val HOME_RECOMMEND = "/v1/feature/recommend"
    const val SMAATO_PUBLISHER_ID = "YOUR_SMAATO_PUBLISHER_ID"

    const val LOAD_INTERACTION_TIME = "load_interaction_time"
    const val LOAD_REWARDED_NUM = "load_rewarded_num"
    const val LOAD_REWARDED_TIME = "load_rewarded_time"
    const val IS_SHOW_REWARDED_FREE = "is_show_rewarded_free"

    const val gdpr_jump = "https://en.wikipedia.org/wiki/General_Data_Protection_Regulation"
    const val OPEN_REWARDED = "open_rewarded"
}
