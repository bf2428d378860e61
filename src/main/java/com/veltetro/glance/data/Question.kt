/*
 * Models a question with its options, answer state, choice limit and end flag, and moves it
 * through parcels by hand. The option list is flattened as a count followed by each option's own
 * fields, and CREATOR rebuilds it by reading that count and calling
 * QuestionOptions.createFromParcel once per option. Both sides must keep the same field order.
 */
package com.veltetro.glance.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Question(var question_id: Long, var has_options: Int, var question: String,
                    var options: MutableList<QuestionOptions>, var answered: Int, var create_time:Long,
                    var max_choose_count: Int, var end: Boolean, var remark: String ): Parcelable {
    /**
     * Only the value 1 counts as answered; 0 or any other number gives false.
     */
    fun answered(): Boolean {
        return answered == 1
    }

    fun hasOption(): Boolean {
        return has_options == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(question_id)
        parcel.writeInt(has_options)
        parcel.writeString(question)
        // The size goes first so the reader knows how many option records follow; with an empty
        // list no option data is written.
        parcel.writeInt(options.size)
        for(option in options){
            // Each option writes its fields straight into this parcel, so it must be read back
            // through QuestionOptions.createFromParcel rather than readParcelable.
            option.writeToParcel(parcel,0)
        }
        parcel.writeInt(answered)
        parcel.writeLong(create_time)
        parcel.writeInt(max_choose_count)
        parcel.writeInt(if(end) 1 else 0)
        parcel.writeString(remark)
    }
    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            val question_id = parcel.readLong()
            val has_options = parcel.readInt()
            val question = parcel.readString()
            val optionSize = parcel.readInt()
            val options = mutableListOf<QuestionOptions>()
            // Counts down from the stored size; for example, a size of 3 reads three options, in
            // their original order.
            var index = optionSize
            while(index != 0){
                options.add(QuestionOptions.createFromParcel(parcel))
                index--
            }
            val answered = parcel.readInt()
            val createTime = parcel.readLong()
            val canChoosedCount = parcel.readInt()
            val isEnd = parcel.readInt() != 0
            val remark = parcel.readString()

            // The question and remark strings are asserted non-null, so a null in either throws
            // here.
            return Question(question_id,has_options,question!!,options,answered,createTime,canChoosedCount,isEnd,remark!!)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }

    }
}
