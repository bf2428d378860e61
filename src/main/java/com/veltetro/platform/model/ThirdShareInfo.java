/*
 * Carries everything a share request needs: target platform code, media type, texts, URLs and an
 * optional thumbnail bitmap. It crosses activities as a Parcelable, as when ShareManager starts
 * WeiboShareActivity. writeToParcel and the Parcel constructor must handle the ten parcelled
 * fields in the same order, since Parcel data is read by position. The public mini-program fields
 * are not parcelled, so a copy rebuilt from a Parcel holds their initial values, not the ones the
 * sender set.
 */
package com.veltetro.platform.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.veltetro.platform.model.d.AuthConfig;

public class ThirdShareInfo implements Parcelable {
    /**
     * Selects the channel in ShareManager.share: 0, 1 and 7 go to WeChat, 2 to QQ, 3 to QZone, 4
     * to Weibo, 5 to SMS and 16 to the browser. Any other value does nothing.
     */
    private int platform;
    /**
     * Read by the share methods as 1 image, 2 emoji (WeChat only), 3 text, and anything else as a
     * web page link.
     */
    private int mediaType;
    private String title;
    private String description;
    private String unusedText;
    private String targetUrl;
    private String imageUrl;
    private Bitmap thumbnail;
    private String transaction;
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * 小程序信息
     */
    public String miniProgramUserName = AuthConfig.miniProgramId;
    /**
     * Read only by ShareManager.shareMiniProgram for platform 7, and null unless the caller sets
     * it.
     */
    public String miniProgramPath;
    public boolean withShareTicket = true;
    public int miniProgramType = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(platform);
        dest.writeInt(mediaType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(unusedText);
        dest.writeString(targetUrl);
        dest.writeString(imageUrl);
        // The bitmap's pixels travel inside the parcel, so a large thumbnail enlarges the data
        // carried by the intent.
        dest.writeParcelable(thumbnail, flags);
        dest.writeString(transaction);
        dest.writeString(phoneNumber);
    }

    public ThirdShareInfo() {
    }

    protected ThirdShareInfo(Parcel in) {
        platform = in.readInt();
        mediaType = in.readInt();
        title = in.readString();
        description = in.readString();
        unusedText = in.readString();
        targetUrl = in.readString();
        imageUrl = in.readString();
        // Bitmap's class loader is passed so the parcelled bitmap can be recreated on the reading
        // side.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        transaction = in.readString();
        phoneNumber = in.readString();
    }

    public static final Creator<ThirdShareInfo> CREATOR = new Creator<ThirdShareInfo>() {
        @Override
        public ThirdShareInfo createFromParcel(Parcel in) {
            return new ThirdShareInfo(in);
        }

        @Override
        public ThirdShareInfo[] newArray(int size) {
            return new ThirdShareInfo[size];
        }
    };
}
