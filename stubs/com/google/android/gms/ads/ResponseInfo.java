// Stand-in for Google Mobile Ads (an ad service): what served a response.
package com.google.android.gms.ads;

public class ResponseInfo {
}
