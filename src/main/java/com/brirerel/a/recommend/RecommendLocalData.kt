/*
 * Supplies the list of recommended apps. It reads a JSON string cached in SPUtils under a fixed
 * key and parses it with GsonUtils into a RecommendationList. It falls back to one built-in entry
 * when the string is missing or empty, or when the parsed data is null or empty, so a list is
 * returned in every path.
 */
package com.brirerel.a.recommend

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.brirerel.a.R
import com.brirerel.a.bean.AppRecommnedBean
import com.brirerel.a.bean.RecommendationList

object RecommendLocalData {

    @JvmStatic
    fun getRecommnedData(ctx: Context): List<AppRecommnedBean> {
        val data = SPUtils.getInstance().getString("recommned_home_pop")
        if (data.isNullOrEmpty()) {
            return getLocalRecommnedData(ctx)
        } else {
            val recommnedData = GsonUtils.fromJson(data, RecommendationList::class.java)
            if (recommnedData.data.isNullOrEmpty()) {
                return getLocalRecommnedData(ctx)
            }
            // The isNullOrEmpty check above guarantees that data is non-null and non-empty when
            // this line runs.
            return recommnedData.data!!
        }
    }


    @JvmStatic
    private fun getLocalRecommnedData(ctx: Context): List<AppRecommnedBean> {
        val list = mutableListOf<AppRecommnedBean>()
        val bean = AppRecommnedBean()
        bean.url = "android.resource://${ctx.packageName}/${R.drawable.videoh5}"
        bean.jump = "https://kidsvideo.example/?utm_source=shape-gp-home&utm_medium=app&utm_campaign=shape-gp-home"
        bean.packageName = "Videoh5"
        list.add(bean)
        return list
    }
}
