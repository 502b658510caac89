package com.bridador.sdk.core

import android.app.Application

/**
 * Holds the application for the SDK parts that have no context of their own. init must run first,
 * in Application.onCreate.
 */
object CoreSdk {

    lateinit var application: Application

    fun init(app: Application) {
        application = app
    }
}
