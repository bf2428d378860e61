package com.veltetro.glance.data;

/**
 * 动态model
 */
public final class Feed {
}
