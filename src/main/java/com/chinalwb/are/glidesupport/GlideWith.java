/*
 * Static helpers that fetch Glide's request manager for a Context or FragmentActivity and cast it
 * to GlideRequests.
 */
package com.chinalwb.are.glidesupport;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public final class GlideWith {

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        // Throws ClassCastException unless Glide was configured to create GlideRequests.
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    @NonNull
    public static GlideRequests
    withActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }
}
