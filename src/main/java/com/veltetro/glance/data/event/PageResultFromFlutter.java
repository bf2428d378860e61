/*
 * Bundles a page name, an int result code and an argument string, all passed to the constructor
 * and kept as public mutable fields.
 */
package com.veltetro.glance.data.event;

public class PageResultFromFlutter {
    public String page;
    public int resultCode;
    public String arguments;


    public PageResultFromFlutter(String page,int resultCode,String arguments) {
        this.page = page;
        this.resultCode = resultCode;
        this.arguments = arguments;
    }
}
