/*
 * Small extension helpers for joining and summing lists, Gson parsing, null-or-empty checks,
 * rounded view backgrounds and Boolean/Int conversion, plus logging functions whose bodies are
 * empty.
 */
package com.brirerel.a.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun List<String>.toStringByComma(): String {
    val sb = StringBuilder()
    this.forEach {
        sb.append(it)
        sb.append(" ")
    }
    // Joins with spaces and then swaps every space for a comma, so spaces inside elements also
    // become commas: ["a b", "c"] gives "a,b,c".
    return sb.toString().trim().replace(" ", ",")
}

inline fun <reified T : Any> String.toBean(): T {
    val gson = Gson()
    return gson.fromJson(
        this,
        object : TypeToken<T>() {}.type
    )
}

fun List<Int>.listToSum(): Int {
    var num = 0
    this.forEach {
        num += it
    }
    return num
}

fun String?.exist(): Boolean {
    return !this.isNullOrEmpty()
}

fun View.setRoundRectBg(color: Int = Color.parseColor("#ffffff"), roundCorner: Int) {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.cornerRadius = roundCorner.toFloat()
    background = drawable
}

fun Boolean.boolean2Int(): Int {
    return if (this) 1 else 0
}

/**
 * Any positive value maps to true; zero and negatives map to false.
 */
fun Int.toBoolean(): Boolean {
    return this > 0
}


/**
 * log_d，不输出日志
 * @param msg
 */
fun log_d(msg: Any) {
}

/**
 * pLog_d，不输出日志
 * @param msg
 */
fun pLog_d(msg: Any) {
}

/**
 * log_d，不输出日志
 * @param tag
 * @param msg
 */
fun log_d(tag: String, msg: Any) {
}

/**
 * log_i，不输出日志
 * @param msg
 */
fun log_i(msg: Any) {
}
