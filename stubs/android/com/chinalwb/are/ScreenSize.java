// Stand-in for AREditor's com.chinalwb.are.ScreenSize (library not served): the screen size in
// pixels that the rich-text views record when they are created.
package com.chinalwb.are;

public class ScreenSize {
    public static int width;
    public static int height;
}
