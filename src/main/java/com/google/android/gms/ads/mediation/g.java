/*
 * Deprecated f subclass that holds one set of native ad assets: five strings, a list of images, a
 * single image and a double. Each field has one getter and one setter, which do no checks. Null or
 * empty values are stored as given, and a reader gets back exactly what a writer last set.
 */
package com.google.android.gms.ads.mediation;

import java.util.List;

import unnamed.NativeAdAssets;

@Deprecated
public class g extends f {
    private String e;
    private List<NativeAdAssets.Image> f;
    private String g;
    private NativeAdAssets.Image h;
    private String i;
    /**
     * A primitive double, so it reads 0.0 until a(double) is called, and "not set" cannot be told
     * apart from a real zero.
     */
    private double j;
    private String k;
    private String l;

    public final String i() {
        return this.e;
    }

    public final void a(String str) {
        this.e = str;
    }

    public final List<NativeAdAssets.Image> j() {
        return this.f;
    }

    /**
     * The list reference itself is kept, so later changes the caller makes to that list show
     * through j().
     */
    public final void a(List<NativeAdAssets.Image> list) {
        this.f = list;
    }

    public final String k() {
        return this.g;
    }

    public final void b(String str) {
        this.g = str;
    }

    public final NativeAdAssets.Image l() {
        return this.h;
    }

    public final void a(NativeAdAssets.Image image) {
        this.h = image;
    }

    public final String m() {
        return this.i;
    }

    public final void c(String str) {
        this.i = str;
    }

    public final double n() {
        return this.j;
    }

    public final void a(double d) {
        this.j = d;
    }

    public final String o() {
        return this.k;
    }

    public final void d(String str) {
        this.k = str;
    }

    public final String p() {
        return this.l;
    }

    public final void e(String str) {
        this.l = str;
    }
}
