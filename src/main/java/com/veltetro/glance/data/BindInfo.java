package com.veltetro.glance.data;

/**
 * Which third-party accounts are bound: 1 bound, 0 not.
 */
public class BindInfo {

    private int qq;
    private int wx;
    private int wb;

    public int getQq() {
        return qq;
    }

    public int getWx() {
        return wx;
    }

    public int getWb() {
        return wb;
    }
}
