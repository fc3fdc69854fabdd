package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad request: ads are not rebuilt here, so a request carries
 * nothing and no ad ever loads.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
