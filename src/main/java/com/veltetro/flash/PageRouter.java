package com.veltetro.flash;

public class PageRouter {

    /**
     * The Flutter page the app's home shows; BackToMainPage closes every Flutter page above it.
     */
    public static final String flutterRoot = "flutter://home";
}
