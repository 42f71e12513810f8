/*
 * Holds one child's meal report entry and lets it pass through Android Parcels. The entry covers
 * the meal, sub-meals, comment, reporting time, enable flags and custom markers. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them, so a field added or
 * moved in one must be mirrored in the other. Equality and hashing look only at the child's id.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.date.now

/**
 * Each new instance without an explicit time takes the time returned by now() at construction, and
 * amount defaults to 7.
 */
data class ChildMealReportItemWrapper(
        val child: ClassChild,
        var isCustom: Boolean = false,
        var amount: Int = 7,
        // Meal
        var institutionMeal: InstituteMeal = InstituteMeal(),
        // Food
        var subMeals: List<SubMealModel> = emptyList(),
        // Comment
        var comment: String = "",
        // Reporting Time
        var time: Long = now(),
        // Flags
        var isCommentEnabled: Boolean = true,
        var isTimeEnabled: Boolean = true,
        // Time Display
        var timeDisplay: String = "",
        var isParentCustom: Boolean = false,
        var isSelfCustom: Boolean = false,
) : Parcelable {
    /**
     * A missing child or meal parcelable throws through !!, while a missing sub-meal list or
     * string falls back to empty; each boolean is decoded as true only when the int read is 1.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<ClassChild>(ClassChild::class.java.classLoader)!!,
            1 == source.readInt(),
            source.readInt(),
            source.readParcelable<InstituteMeal>(InstituteMeal::class.java.classLoader)!!,
            source.createTypedArrayList(SubMealModel.CREATOR)?: kotlin.collections.ArrayList<SubMealModel>(),
            source.readString()?: "",
            source.readLong(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readString()?: "",
            1 == source.readInt(),
            1 == source.readInt()
    )

    /**
     * Booleans are stored as 1 or 0 ints so the constructor's 1 == readInt() can decode them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(child, 0)
        writeInt((if (isCustom) 1 else 0))
        writeInt(amount)
        writeParcelable(institutionMeal, 0)
        writeTypedList(subMeals)
        writeString(comment)
        writeLong(time)
        writeInt((if (isCommentEnabled) 1 else 0))
        writeInt((if (isTimeEnabled) 1 else 0))
        writeString(timeDisplay)
        writeInt((if (isParentCustom) 1 else 0))
        writeInt((if (isSelfCustom) 1 else 0))
    }

    override fun describeContents() = 0

    // Identity is the child only, the report values are ignored
    override fun equals(other: Any?): Boolean {
        return if (other is ChildMealReportItemWrapper) {
            child.id == other.child.id
        } else {
            false
        }
    }

    /**
     * Matches equals: two wrappers for the same child with different amounts hash alike, so a set
     * keeps only one of them.
     */
    override fun hashCode(): Int {
        return child.id.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChildMealReportItemWrapper> = object : Parcelable.Creator<ChildMealReportItemWrapper> {
            override fun createFromParcel(source: Parcel): ChildMealReportItemWrapper = ChildMealReportItemWrapper(source)
            override fun newArray(size: Int): Array<ChildMealReportItemWrapper?> = arrayOfNulls(size)
        }
    }
}
