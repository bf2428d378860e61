/*
 * Pairs a previous and a current orientation, each one of four right-angle steps, with the time
 * the object was made.
 */
package com.veltetro.flash.data.event;

public class ScreenOrientationEvent {
    public Degree oldOrientation;
    public Degree currOrientation;

    /**
     * Wall-clock milliseconds, captured when the object is constructed.
     */
    public long eventTime = System.currentTimeMillis();

    public enum Degree {
        d_0, d_90, d_180, d_270;

        /**
         * Only 0, 90, 180 and 270 match exactly; any other input, such as 45 or -90, falls back to
         * d_0.
         */
        public static Degree get(int degree) {
            if (degree == 0) {
                return d_0;
            } else if (degree == 90) {
                return d_90;
            } else if (degree == 180) {
                return d_180;
            } else if (degree == 270) {
                return d_270;
            }
            return d_0;
        }
    }

    public ScreenOrientationEvent(Degree oldOrientation, Degree currOrientation) {
        this.oldOrientation = oldOrientation;
        this.currOrientation = currOrientation;
    }
}
