package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK marker annotation that the native-ad mapper l carries.
 */
public @interface qp {
}
