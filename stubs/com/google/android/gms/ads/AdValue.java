// Stand-in for Google Mobile Ads (an ad service): an impression's value in micros of a currency.
package com.google.android.gms.ads;

public class AdValue {
    public static final int PRECISION_UNKNOWN = 0;
    public static final int PRECISION_ESTIMATED = 1;
    public static final int PRECISION_PUBLISHER_PROVIDED = 2;
    public static final int PRECISION_PRECISE = 3;

    /**
     * What each ad shown here earns: nothing is paid, the value only lets the revenue sums run.
     */
    static final long IMPRESSION_VALUE_MICROS = 5000;

    public @interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    static AdValue ofImpression() {
        return new AdValue(PrecisionType.ESTIMATED, "USD", IMPRESSION_VALUE_MICROS);
    }
}
