/*
 * Holds stateless helpers for the app: ad cooldown checks against saved timestamps, text spans,
 * rounded backgrounds, locale and date queries, a time-zone code and a time-difference bucket. The
 * two cooldown checks read millisecond timestamps from SPUtils and compare their age in minutes
 * with limits from ConfigUtils; every other helper works only on its arguments, the device clock
 * or the context's configuration.
 */
package com.brirerel.a.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.blankj.utilcode.util.SPUtils
import com.brirerel.a.base.ShapsApplication

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {


    @JvmStatic
    fun loadRewardTime(): Boolean {
        // A stored 0 means no reward time was saved, so no cooldown applies. Both times are cut to
        // whole minutes before subtracting: saved 10 minutes ago with a free time of 30 gives 30 >
        // 10, so true until the gap reaches 30.
        val time = SPUtils.getInstance().getLong("load_rewarded_time", 0)
        if (time == 0L) return false
        val timeGap = System.currentTimeMillis() / 1000 / 60 - time / 1000 / 60

        return ConfigUtils.getRewardFreeTime(ShapsApplication.application) > timeGap
    }

    @JvmStatic
    fun loadInteractionTime(): Boolean {
        // Works like loadRewardTime but with its own key and the interaction free time from
        // ConfigUtils.
        val time = SPUtils.getInstance().getLong("load_interaction_time", 0)
        if (time == 0L) return false
        val timeGap = System.currentTimeMillis() / 1000 / 60 - time / 1000 / 60

        return ConfigUtils.getInteractionFreeTime(ShapsApplication.application) > timeGap
    }

    @JvmStatic
    fun changeColorInText(activity: Activity?, text: String, target: String, color: Int): SpannableString {
        val style = SpannableString(text)
        val textColorSpan = ForegroundColorSpan(color)
        // Only the first occurrence of target is styled, and a text without it is returned plain.
        val start = text.indexOf(target)
        if (start < 0) return style
        val end = start + target.length
        style.setSpan(textColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The activity is only checked for null; when present, the same range also gets a 20 dp
        // size and centre alignment.
        if (activity != null) {
            val alignmentSpan = AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
            val sizeSpan = AbsoluteSizeSpan(20, true)
            style.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(alignmentSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return style
    }

    fun convertTime(minutes: Int): String {

        // Hours are truncated, so 90 gives "1h" and 59 gives "59m".
        return if (minutes >= 60) {
            (minutes / 60).toString() + "h"
        } else {
            minutes.toString() + "m"
        }
    }

    @JvmStatic
    fun getBackGround(radius: Int, strokeWidth: Int, strokeColor: String, solidColor: Int): GradientDrawable {
        // setColor with one color fills the shape solidly, and Color.parseColor throws
        // IllegalArgumentException for a stroke string it cannot parse.
        return GradientDrawable().apply {
            cornerRadius = radius.toFloat()
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            setColor(solidColor)
            setStroke(strokeWidth, Color.parseColor(strokeColor))
        }
    }


    private val colors = arrayOf(
        "#fed6d6",
        "#ffdcc7",
        "#fffac6",
        "#eaffc6",
        "#c8ffff",
        "#b6e6fe",
        "#ddbbff"
    )


    @JvmStatic
    fun getCountry(context: Context?): String? {
        // Despite the name this returns a language code from the first locale, or null when the
        // context is null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context?.resources?.configuration?.locales?.get(0)?.language
        } else {
            context?.resources?.configuration?.locale?.language
        }
    }


    fun setViewLayoutParams(view: View, screenWidth: Int, origin375: Int, originWidth: Int) {
        // Height scales origin375 by screenWidth/375 and width keeps the originWidth:origin375
        // ratio: screenWidth 1080, origin375 150, originWidth 300 give height 432 and width 864,
        // with integer division truncating.
        view.layoutParams = view.layoutParams.apply {
            height = screenWidth * origin375 / 375
            width = height * originWidth / origin375
        }
    }

    @JvmStatic
    fun isSameDate(time1: Long, time2: Long): Boolean {
        // Both calendars use the default time zone, so two instants can count as one day on one
        // device and not on another.
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = time1
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = time2
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
    }

    @JvmStatic
    fun getTZShiqu(): String {
        val pattern = "yyyy-MM-dd HH:mm:ss"
        var tzShiqu = "TZ00"
        try {
            // The current time is formatted as UTC text and parsed back as local time, so the
            // difference between the two parsed dates is the device's offset from UTC.
            val utc0Fmt = SimpleDateFormat(pattern)
            val localFmt = SimpleDateFormat(pattern)
            utc0Fmt.timeZone = TimeZone.getTimeZone("UTC")
            val gmt0Date = localFmt.parse(utc0Fmt.format(Date()))
            val device = SimpleDateFormat(pattern)
            device.timeZone = TimeZone.getDefault()
            val now = device.parse(device.format(Date()))


            val offsetMillis = now!!.time - gmt0Date!!.time
            // A zero offset takes this early return, which gives the same "TZ11" as the
            // computation below.
            if (offsetMillis == 0L) return "TZ11"
            // The offset in hours is shifted by 11 and truncated, so UTC gives 11 ("TZ11"), UTC+8
            // gives 19 ("TZ19"), UTC-5 gives 6 ("TZ06") and UTC+5:30 gives 16.
            val hours = ((offsetMillis / 1000) / 60 / 60) + 11
            // Results are clamped to TZ00–TZ23: UTC-12 gives -1 and so "TZ00", UTC+14 gives 25 and
            // so "TZ23".
            if (hours < 1) {
                tzShiqu = "TZ00"
            } else if (1 <= hours && hours < 10) {
                tzShiqu = "TZ0$hours"
            } else if (10 <= hours && hours < 24) {
                tzShiqu = "TZ$hours"
            } else {
                tzShiqu = "TZ23"
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            tzShiqu = "TZ00"
        }
        return tzShiqu
    }


    @JvmStatic
    fun timeToStrings(currentTimeMillis: Long): String {
        val date = Date(currentTimeMillis)
        // Yields 17 digits, year through milliseconds, in the default time zone.
        val format = SimpleDateFormat("yyyyMMddHHmmssSSS")
        return format.format(date)
    }


    @JvmStatic
    fun format2(value: Double): Double {
        // DecimalFormat rounds HALF_EVEN to at most two decimals, always with a '.' separator.
        return DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(value).toDouble()
    }


    @JvmStatic
    fun getLanguage(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0).language
        } else {
            // Before API 24 the code is lowercased with the default locale; API 24 and above
            // returns it unchanged.
            context.resources.configuration.locale.language.lowercase(Locale.getDefault())
        }
    }

    @JvmStatic
    fun isRtl(context: Context?): Boolean {
        // Only "ar" counts; a null context yields null, and null.equals("ar") is false.
        return context?.resources?.configuration?.locale?.language.equals("ar")

    }

    @JvmStatic
    fun getTimeDiff(timeDiff: Long): String {
        var bucket = "s10000"
        // Checks run in order and ranges share ends, so 300 lands in "s0-300" and 1000 in
        // "s300-1000"; negatives and values above 10000 keep "s10000".
        if (timeDiff in 0..300)
            bucket = "s0-300"
        else if (timeDiff in 300..1000)
            bucket = "s300-1000"
        else if (timeDiff in 1000..2000)
            bucket = "s1000-2000"
        else if (timeDiff in 2000..5000)
            bucket = "s2000-5000"
        else if (timeDiff in 5000..10000)
            bucket = "s5000-10000"
        return bucket


    }

}
