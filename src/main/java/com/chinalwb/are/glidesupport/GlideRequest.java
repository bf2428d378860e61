package com.chinalwb.are.glidesupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.g_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.p.d.k_2;
import com.bumptech.glide.p.e_2;

/**
 * Typed request builder. Overrides narrow return types to GlideRequest<TranscodeType> so chains
 * stay typed. At runtime the casts check only the raw GlideRequest class, not TranscodeType.
 */
public class GlideRequest<TranscodeType> extends i_2<TranscodeType> implements Cloneable {
    /**
     * Package-private. GlideRequests.i creates instances and passes itself as the request manager.
     */
    GlideRequest(@NonNull com.bumptech.glide.c_2 glide, @NonNull j_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> J(int width, int height) {
        return (GlideRequest<TranscodeType>) super.J(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> K(@NonNull g_2 priority) {
        return (GlideRequest<TranscodeType>) super.K(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> N(@NonNull h_2<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.N(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> O(@NonNull com.bumptech.glide.load.g_2 key) {
        return (GlideRequest<TranscodeType>) super.O(key);
    }

    /**
     * The annotation limits sizeMultiplier to the range 0 through 1 inclusive.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> P(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.P(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> Q(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.Q(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> R(@NonNull m<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.R(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> Y(boolean flag) {
        return (GlideRequest<TranscodeType>) super.Y(flag);
    }

    /**
     * Returns this, not the super result, so the listener is set on this builder and chaining
     * continues on it. A null listener is passed on unchanged.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> Z(
            @Nullable e_2<TranscodeType> requestListener) {
        super.Z(requestListener);
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.p.a<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    /**
     * Not an override. This is a public alias for the inherited d(), with the result cast to this
     * type.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyDefaultOptions() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> f(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.f(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> g(@NonNull com.bumptech.glide.load.o.j_2 strategy) {
        return (GlideRequest<TranscodeType>) super.g(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> h(@NonNull k_2 transformation) {
        return (GlideRequest<TranscodeType>) super.h(transformation);
    }

    /**
     * Delegates to l0 and ignores its return value, returning this builder. A null uri is passed
     * on as is.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        super.l0(uri);
        return this;
    }

    /**
     * Same pattern as loadUri: super is called for its effect, and this builder is returned.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> m0(@Nullable Object model) {
        super.m0(model);
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> n0(@Nullable String string) {
        super.n0(string);
        return this;
    }
}
