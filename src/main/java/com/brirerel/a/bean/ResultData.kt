/*
 * Record with fixed id, os, pageTitle and subtabKey, plus a mutable dataJson defaulting to "".
 */
package com.brirerel.a.bean

data class ResultData (
        var dataJson: String? = "",
        val id: Int,
        val os: String,
        val pageTitle: String,
        val subtabKey: String
)
