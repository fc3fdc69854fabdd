package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Mobile Ads SDK's native mediation adapter, which reports to the listener e.
 */
public interface MediationNativeAdapter {
}
