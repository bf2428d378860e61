package com.auv.fun.emojilibs.emoji;

/**
 * The standard emoji the panel offers after the named set, in five groups.
 */
public class People {
    /** Faces */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f600), Emojicon.fromCodePoint(0x1f602), Emojicon.fromCodePoint(0x1f60a),
            Emojicon.fromCodePoint(0x1f60d), Emojicon.fromCodePoint(0x1f618), Emojicon.fromCodePoint(0x1f61c),
            Emojicon.fromCodePoint(0x1f622), Emojicon.fromCodePoint(0x1f620),
    };
    /** Hands */
    public static final Emojicon[] DATA1 = {
            Emojicon.fromCodePoint(0x1f44d), Emojicon.fromCodePoint(0x1f44e), Emojicon.fromCodePoint(0x1f44f),
            Emojicon.fromCodePoint(0x1f64f), Emojicon.fromCodePoint(0x1f44b), Emojicon.fromCodePoint(0x1f91d),
    };
    /** Hearts */
    public static final Emojicon[] DATA2 = {
            Emojicon.fromCodePoint(0x2764), Emojicon.fromCodePoint(0x1f494), Emojicon.fromCodePoint(0x1f495),
            Emojicon.fromCodePoint(0x1f496),
    };
    /** Animals */
    public static final Emojicon[] DATA3 = {
            Emojicon.fromCodePoint(0x1f436), Emojicon.fromCodePoint(0x1f431), Emojicon.fromCodePoint(0x1f43c),
            Emojicon.fromCodePoint(0x1f437),
    };
    /** Food and things */
    public static final Emojicon[] DATA4 = {
            Emojicon.fromCodePoint(0x1f34e), Emojicon.fromCodePoint(0x1f370), Emojicon.fromCodePoint(0x2615),
            Emojicon.fromCodePoint(0x1f381), Emojicon.fromCodePoint(0x1f389), Emojicon.fromCodePoint(0x1f339),
    };
}
