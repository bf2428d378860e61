/*
 * Holds a label category code with its remaining count.
 */
package com.veltetro.glance.data;

public class UserLabelCate {
    public int category;
    public int remain_count;
}
