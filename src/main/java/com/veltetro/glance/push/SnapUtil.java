/*
 * Provides a static entry point that takes a Snap and returns without acting on it.
 */
package com.veltetro.glance.push;

import com.veltetro.glance.data.Snap;

public class SnapUtil {

    public static void handle(Snap snap){
    }

}
