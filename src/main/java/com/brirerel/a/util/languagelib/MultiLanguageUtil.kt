/*
 * Stores the user's chosen language under one preference key and applies the resolved language to
 * a context's configuration. getLanguageLocale decides the language from the saved value and the
 * current default locale; attachBaseContext applies it through a new configuration context on API
 * 24 and above, and by updating resources in place below that. updateLanguage saves first and then
 * applies, because setConfiguration reads the saved value back.
 */
package com.brirerel.a.util.languagelib

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi

import com.bridador.sdk.core.util.sp.SPUtil

import java.util.Locale

class MultiLanguageUtil private constructor() {
    companion object {
        private const val SAVE_LANGUAGE = "save_language"

        private var instance: MultiLanguageUtil? = null

        /**
         * Creates the single instance lazily, checking again inside the class lock so two threads
         * do not both construct it.
         */
        @JvmStatic
        fun getInstance(): MultiLanguageUtil? {
            if (null == instance) {
                synchronized(MultiLanguageUtil::class.java) {
                    if (null == instance) {
                        instance = MultiLanguageUtil()
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun attachBaseContext(context: Context?): Context? {
            var context: Context? = context

            //判断安卓版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7.0 及以上版本
                context = updateResources(context)
            } else {
                //Android 7.0 以下版本
                getInstance()?.setConfiguration(context)
            }
            return context
        }

        /**
         * 修改语言的方法一
         * android 7.0及以上版本，通过修改configuration的方式改变locales
         *
         * @param context
         * @return
         */
        @RequiresApi(Build.VERSION_CODES.N)
        private fun updateResources(context: Context?): Context? {
            if (null == context) {
                return null
            }
            val resource = context.resources
            val configuration = resource.configuration
            val locale = Locale(getInstance()!!.getLanguageLocale(context))
            val localeList = LocaleList(locale)
            // This changes the process-wide default, which getLanguageLocale reads through
            // isSupportedLanguage on later calls.
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            configuration.setLocale(locale)
            return context.createConfigurationContext(configuration)
        }
    }

    /**
     * 修改语言的方法二：
     * Android7.0以下版本，通过调用setConfiguration方法来修改语言设置
     *
     * @param context
     */
    fun setConfiguration(context: Context?) {
        if (null == context) {
            return
        }
        // The application context is preferred so the app-wide resources receive the new locale.
        val targetContext: Context = context.applicationContext ?: context
        val targetLocale = Locale(getLanguageLocale(targetContext))
        Locale.setDefault(targetLocale)
        val configuration: Configuration = targetContext.resources.configuration
        configuration.setLocale(targetLocale)
        context.createConfigurationContext(configuration)
        // Updates the resources of the target context in place.
        targetContext.resources.updateConfiguration(configuration, targetContext.resources.displayMetrics)
    }

    /**
     * 更新App的语言设置
     *
     * @param context
     * @param languageType
     */
    fun updateLanguage(context: Context?, languageType: String?) {
        SPUtil.setParam(context, SAVE_LANGUAGE, languageType)
        setConfiguration(context)
    }

    /**
     * 获取用户设置的国际化语言
     * 没有设置过，则获取当前系统的语言locale
     *
     * @param context
     */
    fun getLanguageLocale(context: Context?): String {
        // Unsupported system language: a saved supported code wins, otherwise the system language
        // stays, and with nothing saved the result is "en" (system "fr", saved "de" gives "fr").
        // Supported system language: any saved value wins (system "ja", saved "de" gives "de").
        val languageType = SPUtil.getParam(context, SAVE_LANGUAGE, "") as String
        var language: String = Locale.getDefault().language
        if (!isSupportedLanguage) {
            language = if ("" != languageType) {
                // Only supported saved languages override the system language
                when (languageType) {
                    "en", "es", "ja", "ko", "pt", "zh" -> languageType
                    else -> language
                }
            } else "en"
        } else {
            language = if ("" == languageType) language else languageType
        }
        return language
    }

    /**
     * True only for six codes; it reads the default locale, which updateResources and
     * setConfiguration change.
     */
    private val isSupportedLanguage: Boolean
        get() {
            val language: String = Locale.getDefault().language
            return (language == "en" || language == "zh" || language == "ja" || language == "ko"
                    || language == "pt" || language == "es")
        }
}
