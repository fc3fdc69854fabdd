package com.google.android.gms.ads;

/**
 * Stand-in for a Mobile Ads SDK type that the native-ad mapper l holds and hands back.
 */
public class j {
}
