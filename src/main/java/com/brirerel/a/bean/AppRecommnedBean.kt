/*
 * Mutable holder for one recommended app's url, package name and jump value.
 */
package com.brirerel.a.bean

class AppRecommnedBean {
    var url: String? = null
    var packageName: String? = null
    var jump: String? = null
}
