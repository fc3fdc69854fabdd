/*
 * Holds the assets of one native ad: strings, a single image, an image list, a nullable Double, a
 * com.google.android.gms.ads.j value, an arbitrary object and two flags. Callers fill it through
 * the final setters, and readers use the matching getters. k(), l() and the four view methods are
 * not final and are the points a subclass can override. Three fields, k, l and m, have no setter
 * here, so in this class they stay false, null and null. The Bundle is created with the object and
 * handed out by o() itself, so callers add extras to it in place.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.qp;

import java.util.List;
import java.util.Map;

import unnamed.NativeAdAssets;

@qp
public class l {
    private String i;
    private String c;
    private String e;
    private View l;
    private String a;
    private NativeAdAssets.Image d;
    private List<NativeAdAssets.Image> b;
    private boolean p;
    private boolean q;
    private String h;
    /**
     * A boxed Double, so it stays null until set, unlike the primitive double that g uses for the
     * same kind of value.
     */
    private Double g;
    private String f;
    private com.google.android.gms.ads.j j;
    private boolean k;
    private View m;
    private Object n;
    /**
     * Created once per instance, so o() never returns null. Callers share and mutate this one
     * Bundle.
     */
    private Bundle o = new Bundle();

    public final void a(String str) {
        this.a = str;
    }

    public final void a(List<NativeAdAssets.Image> list) {
        this.b = list;
    }

    public final void b(String str) {
        this.c = str;
    }

    public final void a(NativeAdAssets.Image image) {
        this.d = image;
    }

    public final void c(String str) {
        this.e = str;
    }

    public final void d(String str) {
        this.f = str;
    }

    public final void a(Double d) {
        this.g = d;
    }

    public final void e(String str) {
        this.h = str;
    }

    public final void f(String str) {
        this.i = str;
    }

    public final void a(com.google.android.gms.ads.j value) {
        this.j = value;
    }

    public final void a(Object obj) {
        this.n = obj;
    }

    public final void a(boolean z) {
        this.p = z;
    }

    public final void b(boolean z) {
        this.q = z;
    }

    public final String a() {
        return this.a;
    }

    public final List<NativeAdAssets.Image> b() {
        return this.b;
    }

    public final String c() {
        return this.c;
    }

    public final NativeAdAssets.Image d() {
        return this.d;
    }

    public final String e() {
        return this.e;
    }

    public final String f() {
        return this.f;
    }

    public final Double g() {
        return this.g;
    }

    public final String h() {
        return this.h;
    }

    public final String i() {
        return this.i;
    }

    public final com.google.android.gms.ads.j j() {
        return this.j;
    }

    /**
     * Not final and has no setter, so it returns false unless a subclass overrides it.
     */
    public boolean k() {
        return this.k;
    }

    /**
     * Not final and has no setter, so it returns null unless a subclass overrides it.
     */
    public View l() {
        return this.l;
    }

    public final View m() {
        return this.m;
    }

    public final Object n() {
        return this.n;
    }

    public final Bundle o() {
        return this.o;
    }

    public final boolean p() {
        return this.p;
    }

    public final boolean q() {
        return this.q;
    }

    /**
     * Empty in this class, so calling it on a plain l does nothing. A subclass supplies any
     * behaviour for this method, its three-argument overload, b(View) and r().
     */
    public void a(View view) {
    }

    public void a(View view, Map<String, View> map, Map<String, View> map2) {
    }

    public void b(View view) {
    }

    public void r() {
    }
}
