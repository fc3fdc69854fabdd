/*
 * Declares callbacks that each receive the MediationNativeAdapter they concern. The overloads of a
 * also carry an int, an AdError with or without a String, a deprecated f object, or an l.
 */
package com.google.android.gms.ads.mediation;

import unnamed.AdError;

public interface e {

    void a(MediationNativeAdapter mediationNativeAdapter);

    void a(MediationNativeAdapter mediationNativeAdapter, int i);

    @Deprecated
    void a(MediationNativeAdapter mediationNativeAdapter, f data);

    /**
     * The l passed here holds the same kinds of asset values that g and h hold as f subclasses,
     * plus view hooks.
     */
    void a(MediationNativeAdapter mediationNativeAdapter, l mapper);

    void a(MediationNativeAdapter mediationNativeAdapter, AdError adError);

    void a(MediationNativeAdapter mediationNativeAdapter, AdError adError, String str);

    void b(MediationNativeAdapter mediationNativeAdapter);

    void c(MediationNativeAdapter mediationNativeAdapter);

    void d(MediationNativeAdapter mediationNativeAdapter);

    void e(MediationNativeAdapter mediationNativeAdapter);
}
