// Stand-in for Google Mobile Ads (an ad service): a failed load.
package com.google.android.gms.ads;

/**
 * The cause argument is ignored here, whereas the SDK keeps it as this error's cause.
 */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    static LoadAdError invalidRequest(String message) {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, message, "com.google.android.gms.ads", null, null);
    }
}
