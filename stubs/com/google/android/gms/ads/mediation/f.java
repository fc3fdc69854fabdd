package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Mobile Ads SDK's base class of the native-ad mappers g and h.
 */
public class f {
}
