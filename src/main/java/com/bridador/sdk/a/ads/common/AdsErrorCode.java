/*
 * Enumerates the SDK's ad failure codes, each pairing a negative integer with a message, and maps
 * an integer back to its constant.
 */
package com.bridador.sdk.a.ads.common;

public enum AdsErrorCode {
    /**超时 */
    TIME_OUT(-999, "TIME OUT"),
    /**没有广告 */
    NO_AD(-998, "NO AD"),
    /**系统异常 */
    SYSTEM_ERROR(-997, "SYSTEM ERROR"),
    /**取消加载 */
    CANCEL_LOAD(-996, "CANCEL_LOAD");

    private int errorCode;

    private String message;

    AdsErrorCode(int code,String msg){
        errorCode = code;
        message = msg;
    }

    public int getErrorCode(){
        return errorCode;
    }

    public String getMessage(){
        return message;
    }

    /**
     * Scans the values in declaration order. A code matching none of them, such as 0, yields null
     * rather than an exception.
     */
    public static AdsErrorCode parse(int errorCode){
        for(AdsErrorCode item : AdsErrorCode.values()){
            if(item.errorCode == errorCode){
                return item;
            }
        }
        return null;
    }
}
