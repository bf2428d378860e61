/*
 * Models one user label. A category code selects a fixed caption, prompt text and drawable for the
 * system categories, while other categories fall back to the label's own title or text. Media is
 * either an image or a video, chosen by type, and isRemote requires the matching media object to
 * be present. Identity is the numeric id alone, which getId assigns lazily from
 * SnowflakeIdGenerator. Only the first eight fields travel through a Parcel, so the upload fields
 * stay local to the instance.
 */
package com.veltetro.glance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltetro.greendb.R;

import app.util.SnowflakeIdGenerator;

public class UserLabel implements Parcelable {
    //系统分配类型
    public static final int CATE_SYS_INTRESTING = 1;
    public static final int CATE_SYS_DAILY = 2;
    public static final int CATE_SYS_TRAVEL = 3;
    public static final int CATE_SYS_PET = 4;
    //用户自定义类型
    public static final int CATE_USER_CUSTOM = 51;

    /**
     * Negative, so a label with this category never counts as remote and gets no drawable.
     */
    public static final int LOCAL_CATE_ADD = -1;

    public static final int TYPE_IMG = 1;
    public static final int TYPE_VIDEO = 2;

    public long id;
    public long uid;
    public String titile;
    public int cate;
    /**
     * -1 matches neither TYPE_IMG nor TYPE_VIDEO, so isRemote stays false until a media type is
     * set.
     */
    public int type = -1;
    public String text;
    public ImageInfo image;
    public Video video;

    /**
     * writeToParcel does not write these three fields, so a label recreated through CREATOR has
     * them as null, false and 0.
     */
    public String uploadFilePath;
    public boolean isInPaper;
    public int uploadProgress;

    public UserLabel() {
    }

    protected UserLabel(Parcel in) {
        id = in.readLong();
        uid = in.readLong();
        titile = in.readString();
        cate = in.readInt();
        type = in.readInt();
        text = in.readString();
        image = in.readParcelable(ImageInfo.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
    }

    /**
     * Copies id, category, type, both texts and the upload state; this object's uid, image and
     * video keep their current values.
     */
    public void copy(UserLabel src) {
        this.id = src.id;
        this.cate = src.cate;
        this.type = src.type;
        this.text = src.text;
        this.titile = src.titile;
        this.uploadFilePath = src.uploadFilePath;
        this.isInPaper = src.isInPaper;
        this.uploadProgress = src.uploadProgress;
    }

    /**
     * Equality and the hash both use id only, so two labels that both still have id 0 compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserLabel))
            return false;

        if (o == this)
            return true;

        return id == ((UserLabel) o).id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    /**
     * Always replaces the id, even one that is already set.
     */
    public void generateId() {
        id = SnowflakeIdGenerator.nextId();
    }

    /**
     * Assigns a new id on the first read when id is 0 or negative, so calling this getter changes
     * the object; later calls return the same value.
     */
    public long getId() {
        if (id <= 0) {
            id = SnowflakeIdGenerator.nextId();
        }
        return id;
    }

    public String getTitleDesc() {
        switch (cate) {
            case CATE_SYS_INTRESTING:
                return "我的兴趣";
            case CATE_SYS_DAILY:
                return "日常生活";
            case CATE_SYS_TRAVEL:
                return "我的旅行";
            case CATE_SYS_PET:
                return "我的宠物";
            default:
                return titile;
        }
    }

    /**
     * User custom labels return text; other categories return titile.
     */
    public String getTextDesc() {
        switch (cate) {
            case CATE_SYS_INTRESTING:
                return "对的人一定会欣赏你的兴趣";
            case CATE_SYS_DAILY:
                return "TA一定会从你的日常中品出不同寻常";
            case CATE_SYS_TRAVEL:
                return "你过往的旅程很美，未来和TA一定更美";
            case CATE_SYS_PET:
                return "一定有个TA和你一样喜欢宠物";
            case CATE_USER_CUSTOM:
                return text;
            default:
                return titile;
        }

    }

    /**
     * Returns 0 for every category without a fixed drawable, including CATE_USER_CUSTOM and
     * LOCAL_CATE_ADD.
     */
    public int getLabelDrawable() {
        switch (cate) {
            case CATE_SYS_INTRESTING:
                return R.drawable.ic_user_profile_intrest_default;
            case CATE_SYS_DAILY:
                return R.drawable.ic_user_profile_daily_default;
            case CATE_SYS_TRAVEL:
                return R.drawable.ic_user_profile_travel_default;
            case CATE_SYS_PET:
                return R.drawable.ic_user_profile_pet_default;
            default:
                return 0;
        }
    }

    /**
     * Example: cate 51, type 2 and a non-null video give true; the same label with type 1 and no
     * image gives false, as does any label with cate 0 or -1.
     */
    public boolean isRemote() {
        return cate > 0 && ((type == TYPE_IMG && image != null) || (type == TYPE_VIDEO && video != null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.uid);
        dest.writeString(this.titile);
        dest.writeInt(this.cate);
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.video, flags);
    }

    public static final Creator<UserLabel> CREATOR = new Creator<UserLabel>() {
        @Override
        public UserLabel createFromParcel(Parcel source) {
            return new UserLabel(source);
        }

        @Override
        public UserLabel[] newArray(int size) {
            return new UserLabel[size];
        }
    };
}
