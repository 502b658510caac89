/*
 * Holds a nullable list of AppRecommnedBean entries that only this class can assign.
 */
package com.brirerel.a.bean

import java.util.ArrayList

//app推荐数据
class RecommendationList {
    var data: ArrayList<AppRecommnedBean>? = null
        private set
}
