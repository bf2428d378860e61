package app.util;

/**
 * The project's own helper under the (minified) name its callers use. AudioFocusHelper calls a()
 * before it takes audio focus; nothing in the tree tells more of it, so it does nothing.
 */
public class d_2 {

    public static void a() {
    }
}
