/*
 * Records an old and a current orientation as Degree values, plus the creation time in
 * milliseconds. Degree.get maps only the exact values 0, 90, 180 and 270 and falls back to d_0 for
 * anything else.
 */
package com.veltetro.glance.data.event;

public class ScreenOrientationEvent {




    public enum Degree{
        d_0,d_90,d_180,d_270;

        public static Degree get(int degrees){
            if(degrees == 0){
                return d_0;
            }

            if(degrees == 90){
                return d_90;
            }

            if(degrees == 180){
                return d_180;
            }

            if(degrees == 270){
                return d_270;
            }

            // Any other value, such as 45, 360 or -90, falls back to d_0 and so looks the same as
            // a real 0.
            return d_0;
        }
    }

    public Degree oldOrientation;
    public Degree currOrientation;
    public long eventTime;

    public ScreenOrientationEvent(Degree oldOrientation, Degree currOrientation) {
        // The time is fixed when the object is constructed, in milliseconds since the epoch.
        eventTime = System.currentTimeMillis();
        this.oldOrientation = oldOrientation;
        this.currOrientation = currOrientation;
    }
}
