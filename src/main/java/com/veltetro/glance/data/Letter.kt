/*
 * Letter holds one letter's data and passes it between Android components as a hand-written
 * Parcelable. writeToParcel writes the constructor properties in a fixed order, and CREATOR reads
 * them back in that same order as positional arguments to the primary constructor. The two Stamp
 * fields are preceded by a 1/0 presence flag, while image and voice go through writeParcelable.
 * The three properties declared in the class body are not parceled.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * This silences lint's ParcelCreator check. A CREATOR is still supplied in the companion object.
 */
@SuppressLint("ParcelCreator")
data class Letter (
        var id: Long = 0,
        var uid: Long = 0,
        var root_id: Long = 0,
        var sender_uid: Long = 0,
        var receiver_uid: Long = 0,
        var title: String? = "",
        var content: String? = "",
        var gender: Int = 0,
        var type: Int = 0,
        var stamp_id: Long = 0,
        var create_time: Long = 0,
        var background_id: Long = 0,
        var plate_type: Int = 0,
        var status: Int = 0,
        var img_id: Long = 0,
        var img_path: String? = "",
        var creator_name: String? = "",
        var receiver_name: String? = "",
        var unread_count: Int = 0,//未读数
        var readed_person_count: Int = 0, // 已读人数
        var replied_person_count: Int = 0, // 已回复人数
        var stamp_v117: Stamp? = null,
        var background: Stamp? = null,
        var image: ImageInfo? = null,
        var me_send: Int = 0, // 是否自己寄出
        var voice: Voice? = null, // 声音
        var voice_id: Long = 0,

        var local_id: Long = 0,

        var is_mine: Int = 0,
        var avatar_url: String? = "",
        var constellation: String? = "",
        var birthday: String? = "",
        var letter_type: Int = 0, // 信件类型
        var del: Int = 0, // 2=>系统删除不可使用
        var alert_msg: String? = "",
        var age_section: String? = ""
): Parcelable {
    /**
     * These are declared in the body, so the data class leaves them out of equals, hashCode, copy
     * and toString, and writeToParcel skips them. An unparceled Letter always has false, 0 and 0
     * here.
     */
    var isShowHead = false
    var showType = 0
    var totalCount = 0

    /**
     * This overload and the next both start with an Int and differ only by the second argument's
     * type. Letter(1, "a") sets type and creator_name, while Letter(1, 5) sets showType and
     * totalCount.
     */
    constructor(type: Int, name: String):this() {
        this.type = type
        this.creator_name = name
    }

    constructor(showType: Int, totalCount: Int):this() {
        this.showType = showType
        this.totalCount = totalCount
    }

    /**
     * All other properties keep their defaults; only plate_type is set.
     */
    constructor(plate_type: Int):this() {
        this.plate_type = plate_type
    }

    /**
     * Only the value 1 counts as mine; 0 or any other value gives false.
     */
    val isMyCretor: Boolean
        get() = is_mine == 1

    /**
     * Per the del field's comment, 2 marks a letter deleted by the system.
     */
    fun isSystemDel(): Boolean {
        return del == 2
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an ImageInfo with no URL still gives
     * false.
     */
    fun endWithimg():Boolean {
        return image != null && !TextUtils.isEmpty(image?.img_url)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the argument order in createFromParcel exactly. A field added or
     * moved on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(uid)
        parcel.writeLong(root_id)
        parcel.writeLong(sender_uid)
        parcel.writeLong(receiver_uid)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeInt(gender)
        parcel.writeInt(type)
        parcel.writeLong(stamp_id)
        parcel.writeLong(create_time)
        parcel.writeLong(background_id)
        parcel.writeInt(plate_type)
        parcel.writeInt(status)
        parcel.writeLong(img_id)
        parcel.writeString(img_path)
        parcel.writeString(creator_name)
        parcel.writeString(receiver_name)
        parcel.writeInt(unread_count)
        parcel.writeInt(readed_person_count)
        parcel.writeInt(replied_person_count)
        // The flag tells the reader whether a Stamp follows. Without it, a null stamp would leave
        // the reader consuming the next field's bytes as Stamp data.
        if (stamp_v117 != null) {
            parcel.writeInt(1)
            stamp_v117!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (background != null) {
            parcel.writeInt(1)
            background!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records the class name or a null marker itself, so no manual flag is
        // needed. The reader resolves the class with Letter's class loader.
        parcel.writeParcelable(image, flags)
        parcel.writeInt(me_send)
        parcel.writeParcelable(voice, flags)
        parcel.writeLong(voice_id)
        parcel.writeLong(local_id)

        parcel.writeInt(is_mine)
        parcel.writeString(avatar_url)
        parcel.writeString(constellation)
        parcel.writeString(birthday)
        parcel.writeInt(letter_type)
        parcel.writeInt(del)
        parcel.writeString(alert_msg)
        parcel.writeString(age_section)
    }

    companion object {
        /**
         * These are the writer mode codes; the warning mode is the only negative one, -1.
         */
        const val LETTER_WRITER_MODE_EMPTY = 0
        const val LETTER_WRITER_MODE_TEXT_IMG = 1
        const val LETTER_WRITER_MODE_OLD_TEXT_IMG = 2
        const val LETTER_WRITER_MODE_LARGE_IMG = 3
        const val LETTER_WRITER_MODE_CLASSICAL = 4  // 经典模式
        const val LETTER_WRITER_MODE_VERTICAL = 5
        const val LETTER_WRITER_MODE_VOICE = 6  //  声音信
        const val LETTER_WRITER_MODE_WARNNING = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<Letter> {
            override fun createFromParcel(source: Parcel): Letter {
                // Each read lines up with one constructor parameter in declaration order. For the
                // 22nd and 23rd arguments, a flag is read first, and a Stamp is built only when
                // that flag is non-zero.
                return Letter(
                        source.readLong(),
                        source.readLong(),
                        source.readLong(),
                        source.readLong(),
                        source.readLong(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readInt(),
                        source.readLong(),
                        source.readLong(),
                        source.readLong(),
                        source.readInt(),
                        source.readInt(),
                        source.readLong(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readInt(),
                        source.readInt(),
                        if (source.readInt() != 0) Stamp.CREATOR.createFromParcel(source) else null,
                        if (source.readInt() != 0) Stamp.CREATOR.createFromParcel(source) else null,
                        source.readParcelable<ImageInfo>(Letter::class.java.classLoader),
                        source.readInt(),
                        source.readParcelable<Voice>(Letter::class.java.classLoader),
                        source.readLong(), source.readLong(), // voice_id   local_id
                        source.readInt(),  // is_mine
                        source.readString(), // avatar_url
                        source.readString(), source.readString(),
                        source.readInt(), // letter_type
                        source.readInt(), // del
                        source.readString(), // alert_msg
                        source.readString()

                )
            } 
            // The array is handed back with every slot null; the framework fills it.
            override fun newArray(size: Int): Array<Letter?> {
                return arrayOfNulls(size)
            }

        }
    }
}
