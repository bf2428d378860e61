/*
 * AppGlideModule subclass with no overrides, so Glide's default settings apply.
 */
package com.chinalwb.are.glidesupport;

public final class MyAppGlideModule
        extends com.bumptech.glide.module.AppGlideModule {
}
