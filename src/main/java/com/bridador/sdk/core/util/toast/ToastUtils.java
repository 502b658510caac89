/*
 * Shows a toast with CoreSdk.application as its context, so callers need no activity.
 */
package com.bridador.sdk.core.util.toast;

import android.widget.Toast;

import com.bridador.sdk.core.CoreSdk;

public class ToastUtils {

    public static void showToast(String msg, int duration) {
        Toast.makeText(CoreSdk.application, msg, duration).show();
    }
}
