package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad callbacks: since no ad ever loads here, none is called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
