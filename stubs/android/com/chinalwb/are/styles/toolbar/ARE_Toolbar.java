// Stand-in for AREditor's toolbar (library not served): the chat shows no toolbar; it only
// reaches the picture style through it.
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.styles.ARE_Image;

public class ARE_Toolbar {
    private final ARE_Image imageStyle;

    public ARE_Toolbar(ARE_Image imageStyle) {
        this.imageStyle = imageStyle;
    }

    public ARE_Image getImageStyle() {
        return imageStyle;
    }
}
