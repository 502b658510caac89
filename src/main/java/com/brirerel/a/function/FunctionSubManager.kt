/*
 * Holds a single, process-wide listener slot for purchase results: addFunction replaces any
 * earlier listener, removeFunction clears it, and invokeFunction forwards pid and purchase to the
 * current listener, or does nothing when none is set.
 */
package com.brirerel.a.function

import com.android.billingclient.api.Purchase

class FunctionSubManager {
    private var functionListener: FunctionListener? = null


    fun addFunction(functionListener: FunctionListener) {
        this.functionListener = functionListener
    }

    fun removeFunction() {
        functionListener = null
    }

    fun invokeFunction(pid:String,purchase: Purchase) {
        functionListener?.function(pid,purchase)
    }

    interface FunctionListener {
        fun function(pid:String,purchase: Purchase)
    }


    companion object {
        @JvmStatic
        val instance: FunctionSubManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FunctionSubManager()
        }
    }
}
