/*
 * Wraps a platform Location in this subclass, copying all of its fields through the Location copy
 * constructor.
 */
package com.veltetro.location;

import android.annotation.SuppressLint;
import android.location.Location;

@SuppressLint("ParcelCreator")
public class CommonLocation extends Location {

    public CommonLocation(Location l) {
        super(l);
    }
}
