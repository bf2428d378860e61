package com.chinalwb.are.glidesupport;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.j_2;
import com.bumptech.glide.n.h_2;
import com.bumptech.glide.n.m;
import com.bumptech.glide.p.f_2;

/**
 * Request manager whose builders and options are the typed subclasses in this package.
 */
public class GlideRequests extends j_2 {

    public GlideRequests(@NonNull com.bumptech.glide.c_2 glide, @NonNull h_2 lifecycle, @NonNull m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void s(@NonNull f_2 toSet) {
        // Options that are not already GlideRequestOptions are copied into a new
        // GlideRequestOptions through a(), so this method only ever stores that subclass.
        if (toSet instanceof GlideRequestOptions) {
            super.s(toSet);
        } else {
            super.s(new GlideRequestOptions().a(toSet));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> i(@NonNull Class<ResourceType> resourceClass) {
        // Builds the GlideRequest subclass with this manager and the inherited fields a and b, so
        // callers get the typed builder.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> j() {
        return (GlideRequest<Bitmap>) super.j();
    }
}
