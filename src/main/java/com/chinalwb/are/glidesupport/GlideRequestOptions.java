package com.chinalwb.are.glidesupport;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.p.d.k_2;
import com.bumptech.glide.p.f_2;

/**
 * Each override only narrows the return type to GlideRequestOptions, so chained calls keep this
 * type. The behaviour itself stays in the superclass.
 */
public final class GlideRequestOptions extends f_2 implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions a(@NonNull com.bumptech.glide.p.a<?> requestOptions) {
        // Each cast relies on the superclass returning an object of this runtime class. Any other
        // object fails with ClassCastException.
        return (GlideRequestOptions) super.a(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @CheckResult
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions f(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.f(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions g(@NonNull j_2 strategy) {
        return (GlideRequestOptions) super.g(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions h(@NonNull k_2 transformation) {
        return (GlideRequestOptions) super.h(transformation);
    }

    /**
     * Returns this instead of casting the super result, so the call acts on this instance and the
     * chain continues on it.
     */
    @NonNull
    @Override
    public GlideRequestOptions I() {
        super.I();
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions J(int width, int height) {
        return (GlideRequestOptions) super.J(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions K(@NonNull g_2 priority) {
        return (GlideRequestOptions) super.K(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequestOptions N(@NonNull h_2<Y> option,
                                     @NonNull Y value) {
        return (GlideRequestOptions) super.N(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions O(@NonNull com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.O(key);
    }

    /**
     * The annotation limits sizeMultiplier to the range 0 through 1 inclusive.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions P(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequestOptions) super.P(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions Q(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.Q(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions R(@NonNull m<Bitmap> transformation) {
        return (GlideRequestOptions) super.R(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestOptions Y(boolean flag) {
        return (GlideRequestOptions) super.Y(flag);
    }
}
