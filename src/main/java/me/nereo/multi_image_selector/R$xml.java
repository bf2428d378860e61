/*
 * Holds integer IDs of XML resources for lookups such as Resources.getXml; values run
 * consecutively from 2132082688 upward.
 */
package me.nereo.multi_image_selector;

public final class R$xml
{
    public static final int standalone_badge = 2132082688;
    public static final int standalone_badge_gravity_bottom_end = 2132082689;
    public static final int standalone_badge_gravity_bottom_start = 2132082690;
    public static final int standalone_badge_gravity_top_start = 2132082691;

    private R$xml() {}
}
