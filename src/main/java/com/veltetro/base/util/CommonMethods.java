package com.veltetro.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonMethods {

    /**
     * The time of day of a moment in milliseconds, as HH:mm.
     */
    public static String getHourAndMin(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
