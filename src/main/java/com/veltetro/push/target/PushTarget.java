package com.veltetro.push.target;

/**
 * The push service a registration token belongs to.
 */
public enum PushTarget {
    JPUSH
}
