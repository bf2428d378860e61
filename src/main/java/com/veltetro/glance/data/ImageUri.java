/*
 * Points to an image in one of three places, chosen by type. path is used for local files, remote
 * for a server image and drawableId for a resource. The constructors and the two factories set
 * type to match the field they fill. The no-arg constructor leaves type at 0, so isDrawable,
 * isLocal and isRemote are all false until setType runs.
 */
package com.veltetro.glance.data;

public class ImageUri {

    // 1 = local path, 2 = remote image, 3 = drawable resource
    public int type;

    public String path;

    public int drawableId;

    public ImageInfo remote;


    public ImageUri() {
    }

    /**
     * Stores type as given, with no check; obatainLoaclImg passes 1.
     */
    public ImageUri(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public ImageUri(int drawableId) {
        this.drawableId = drawableId;
        this.type = 3;
    }

    public ImageUri(ImageInfo remote) {
        this.remote = remote;
        this.type = 2;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDrawable() {
        return type == 3;
    }

    public boolean isLocal() {
        return type == 1;
    }

    public boolean isRemote() {
        return type == 2;
    }

    public static ImageUri obtainDrawableImg(int res) {
        return new ImageUri(res);
    }

    public static ImageUri obatainLoaclImg(String path) {
        return new ImageUri(path, 1);
    }

}
