package me.nereo.multi_image_selector.view;

/**
 * One album of the photo wall: its directory, how many pictures it holds and the picture shown
 * as its cover.
 */
public class FolderItem {
    private final String dir;
    private final int count;
    private final String cover;

    public FolderItem(String dir, int count, String cover) {
        this.dir = dir;
        this.count = count;
        this.cover = cover;
    }

    public String getDir() {
        return dir;
    }

    /** The album's directory, the same as getDir. */
    public String getPath() {
        return dir;
    }

    public int getCount() {
        return count;
    }

    public String getCover() {
        return cover;
    }
}
