/*
 * Answers language questions from the JVM default locale, which the defaultLocale getter reads
 * again on every call, so a locale change takes effect without a restart. Most checks compare only
 * the language code. isChinese and isChineseT also test the country, to tell mainland China apart
 * from Taiwan, Hong Kong and Macau. Only some members carry @JvmStatic, so Java callers reach the
 * others through INSTANCE.
 */
package com.brirerel.a.util

import java.util.Locale

object LanguageUtil {
    private val defaultLocale: Locale
        get() = Locale.getDefault()

    @JvmStatic
    fun iszh(): Boolean {
        // True for every Chinese locale whatever its country, unlike isChinese and isChineseT.
        return defaultLocale.language == "zh"
    }

    @JvmStatic
    val isChinese: Boolean
        get() {
            val locale = defaultLocale
            val language = locale.language
            val country = locale.country
            // "zh" with an empty country or another region, such as zh-SG, is neither isChinese
            // nor isChineseT, though iszh still returns true.
            return language == "zh" && country == "CN"
        }

    @JvmStatic
    val isChineseT: Boolean
        get() {
            val locale = defaultLocale
            val language = locale.language
            val country = locale.country
            return language == "zh" && (country == "TW" || country == "HK" || country == "MO")
        }

    @JvmStatic
    val isEnglish: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "en"
        }

    @JvmStatic
    val isSpanish: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "es"
        }

    val isJapanese: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "ja"
        }

    val isPortuguese: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "pt"
        }

    val isKorean: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "ko"
        }

    val isFrench: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "fr"
        }

    val isGerman: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "de"
        }

    val isIndonesian: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "id"
        }

    val isArabic: Boolean
        get() {
            val locale = defaultLocale
            return locale.language == "ar"
        }
}
