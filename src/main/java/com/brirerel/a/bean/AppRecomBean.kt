/*
 * Holds a response envelope: error code, error message and a Result payload.
 */
package com.brirerel.a.bean

data class AppRecomBean(
    val errorCode: Int,
    val errorMessage: Any,
    val result: Result
)
