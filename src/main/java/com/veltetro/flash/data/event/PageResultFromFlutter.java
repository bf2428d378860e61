/*
 * Bundles a page string, an integer result code and a string of arguments, all set once in the
 * constructor.
 */
package com.veltetro.flash.data.event;

public class PageResultFromFlutter {

    public String page;
    public int resultCode;
    public String arguments;

    public PageResultFromFlutter(String page, int resultCode, String arguments) {
        this.page = page;
        this.resultCode = resultCode;
        this.arguments = arguments;
    }
}
