package me.nereo.multi_image_selector.c;

/**
 * Second minified copy of the dp helper (used by the voice room); the same as c_2.a.
 */
public class c {

    public static int a(float dp) {
        return c_2.a(dp);
    }
}
