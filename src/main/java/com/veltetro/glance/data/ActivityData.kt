/*
 * A server activity record with status and flag helpers, hand-written Parcelable support, and two
 * local placeholder records marked by negative ids. Equality and hashing use only id, so two
 * copies with different fields still match in sets, maps and list lookups. writeToParcel and
 * Creator.createFromParcel walk the fields in the same fixed order; adding, removing or reordering
 * a field means changing both together. The companion object builds the placeholders and exposes
 * the CREATOR that Android uses to rebuild instances.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.veltetro.glance.GlanceApplication

/**
 * Lint's Parcelable creator check is suppressed here; the CREATOR is supplied by the companion
 * object below.
 */
@SuppressLint("ParcelCreator")
data class ActivityData(
    var id: Long = 0L,
    var matchmaker: User? = null,
    var title: String = "",
    var status: Int = 0,
    var img_id: Long = 0,
    var img_path: String = "",
    var color: String = "",
    var signup_count: Long = 0,
    var rule: String = "",
    var start_time: Long = 0L,
    var signup_start_time: Long = 0L,
    var signup_end_time: Long = 0,
    var is_charge: Int = 0,     // 是否收费
    var cost: Float = 0f,
    var authed_real_name: Int = 0,     // 是否需要真实身份认证
    var authed_avatar: Int = 0,        // 是否需要明确个体出镜
    var authed_education: Int = 0,     // 是否需要学历认证
    var authed_work: Int = 0,          // 是否需要工作认证
    var signup_condition: String = "",
    var area_id: Long = 0,
    var area_name: String = "",
    var create_time: Long = 0L,
    var update_time: Long = 0L,
    var users: List<User>? = null,
    var user_count: Long = 0L,
    var has_signed: Int = 0,       // 是否已报名，0 - 未判断  1未报名  2已报名
    var has_collected: Int = 0,    // 是否已收藏
    var hasLoadOld: Boolean = false,

    var current_time: Long = 0,      // 服务器当前时间
    var is_toplimit: Int = 0,        // 是否达到上限，1是，0否
    var ready_time: Long = 0,         // 活动开始准备的时间
    var before_ready_tip_minutes: Int = 5  // 活动即将开始的提示时间（分钟），用于判断“即将开始”
) : Parcelable {

    /**
     * This returns ready_time, not start_time.
     */
    val acStartTime: Long
        get() = ready_time


    /**
     * Only id is compared, so an updated copy of an activity equals the stale one it replaces;
     * hashCode below stays consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is ActivityData && (other === this || this.id == other.id)
    }

    fun hasCollected(): Boolean = has_collected == 1

    /**
     * Per the has_signed comment, 2 means signed up; with 0 (not yet judged) both this and
     * hasSingedJudge return false.
     */
    fun hasSinged(): Boolean = has_signed == 2

    fun hasSingedJudge(): Boolean = has_signed == 1

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Status codes used in this class: 1 for isIncomingStart, 2 or 3 for started, 4 for over, 5
     * for cancelled.
     */
    fun isCancel(): Boolean = status == 5

    fun isIncomingStart(): Boolean {
        return if (status == 1) {
            // True only when the start is still ahead and within the tip window; for example, with
            // 5 minutes the window is 300000 ms, so ready_time = current_time + 200000 gives true,
            // while ready_time equal to current_time gives false. Both times come from the record,
            // so the server's current_time is used instead of the device clock.
            ready_time > current_time && ready_time - current_time <= before_ready_tip_minutes * 60 * 1000
        } else false
    }

    /**
     * The -1 and -2 ids come only from the companion factories below and mark local placeholder
     * rows, not server records.
     */
    fun isLocalDiscoverMore() = id == -1L

    fun isLocalOldRecommend() = id == -2L

    fun isMine(): Boolean {
        // When matchmaker is null the left side is null, so the result depends on the
        // application's uid.
        return matchmaker?.uid == GlanceApplication.getInstance().uid
    }

    fun isOver(): Boolean = status == 4

    fun isStarted(): Boolean {
        return status == 3 || status == 2
    }

    fun isTopLimited(): Boolean = is_toplimit == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ActivityData(id=$id, matchmaker=$matchmaker, title=$title, status=$status, img_id=$img_id, img_path=$img_path, color=$color, signup_count=$signup_count, rule=$rule, start_time=$start_time, signup_start_time=$signup_start_time, signup_end_time=$signup_end_time, is_charge=$is_charge, cost=$cost, authed_real_name=$authed_real_name, authed_avatar=$authed_avatar, authed_education=$authed_education, authed_work=$authed_work, signup_condition=$signup_condition, area_id=$area_id, area_name=$area_name, create_time=$create_time, update_time=$update_time, users=$users, user_count=$user_count, has_signed=$has_signed, has_collected=$has_collected, hasLoadOld=$hasLoadOld, current_time=$current_time, is_toplimit=$is_toplimit, ready_time=$ready_time, before_ready_tip_minutes=$before_ready_tip_minutes)"
    }

    /**
     * Each write here has a matching read in createFromParcel, in the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeParcelable(matchmaker, flags)
        parcel.writeString(title)
        parcel.writeInt(status)
        parcel.writeLong(img_id)
        parcel.writeString(img_path)
        parcel.writeString(color)
        parcel.writeLong(signup_count)
        parcel.writeString(rule)
        parcel.writeLong(start_time)
        parcel.writeLong(signup_start_time)
        parcel.writeLong(signup_end_time)
        parcel.writeInt(is_charge)
        parcel.writeFloat(cost)
        parcel.writeInt(authed_real_name)
        parcel.writeInt(authed_avatar)
        parcel.writeInt(authed_education)
        parcel.writeInt(authed_work)
        parcel.writeString(signup_condition)
        parcel.writeLong(area_id)
        parcel.writeString(area_name)
        parcel.writeLong(create_time)
        parcel.writeLong(update_time)
        // users is written as a presence flag, then a size, then each element, so that null and
        // empty stay distinct: null writes 0, and an empty list writes 1 then 0 and reads back as
        // an empty ArrayList.
        if (users != null) {
            parcel.writeInt(1)
            parcel.writeInt(users?.size ?:0)
            users?.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(user_count)
        parcel.writeInt(has_signed)
        parcel.writeInt(has_collected)
        // The Boolean is stored as an Int, 1 or 0, and read back as nonzero meaning true.
        parcel.writeInt(if(hasLoadOld) 1 else 0)
        parcel.writeLong(current_time)
        parcel.writeInt(is_toplimit)
        parcel.writeLong(ready_time)
        parcel.writeInt(before_ready_tip_minutes)
    }

    class Creator : Parcelable.Creator<ActivityData> {
        override fun createFromParcel(parcel: Parcel): ActivityData {
            return ActivityData(
                id = parcel.readLong(),
                matchmaker = parcel.readParcelable(ActivityData::class.java.classLoader),
                title = parcel.readString()!!,
                status = parcel.readInt(),
                img_id = parcel.readLong(),
                img_path = parcel.readString()!!,
                color = parcel.readString()!!,
                signup_count = parcel.readLong(),
                rule = parcel.readString()!!,
                start_time = parcel.readLong(),
                signup_start_time = parcel.readLong(),
                signup_end_time = parcel.readLong(),
                is_charge = parcel.readInt(),
                cost = parcel.readFloat(),
                authed_real_name = parcel.readInt(),
                authed_avatar = parcel.readInt(),
                authed_education = parcel.readInt(),
                authed_work = parcel.readInt(),
                signup_condition = parcel.readString()!!,
                area_id = parcel.readLong(),
                area_name = parcel.readString()!!,
                create_time = parcel.readLong(),
                update_time = parcel.readLong(),
                users = if (parcel.readInt() != 0) {
                    // The size is present in the parcel only when the flag just read was nonzero.
                    val size  = parcel.readInt()
                    ArrayList<User>(size).apply {
                        repeat(size) {
                            add(parcel.readParcelable(ActivityData::class.java.classLoader))
                        }
                    }
                } else null,
                user_count = parcel.readLong(),
                has_signed = parcel.readInt(),
                has_collected = parcel.readInt(),
                hasLoadOld = !(parcel.readInt() == 0),
                current_time = parcel.readLong(),
                is_toplimit = parcel.readInt(),
                ready_time = parcel.readLong(),
                before_ready_tip_minutes = parcel.readInt()
            )
        }

        /**
         * Android calls this to allocate typed arrays when unparceling, and it leaves every slot
         * null.
         */
        override fun newArray(size: Int): Array<ActivityData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityData> = Creator()

        /**
         * Apart from id -1, every field keeps its default value.
         */
        fun obtainLocalDiscoverMore(): ActivityData {
            return ActivityData(-1L)
        }

        /**
         * id -2 marks this placeholder, and title carries the label to display instead of a server
         * title.
         */
        fun obtainLocalOldRecommend(label: String, hasLoadOld: Boolean = false): ActivityData {
            return ActivityData(-2L).apply {
                title = label
                this.hasLoadOld = hasLoadOld
            }
        }
    }
}
