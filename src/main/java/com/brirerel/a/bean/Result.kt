/*
 * Wraps an optional ResultData, which defaults to null when not given.
 */
package com.brirerel.a.bean

data class Result(
    val result: ResultData? = null
)
