/*
 * Holds one leave report entry as a mutable data class. A nested builder can assemble it field by
 * field, it can travel between Android components as a Parcelable, and it can be serialized
 * through java.io.Serializable. The builder starts every field at zero, an empty string or false,
 * so build yields a full object even when setters are skipped. The parcel constructor must read
 * the fields in exactly the order writeToParcel writes them: an Int, four Strings, a flag byte,
 * then the note String.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import java.io.Serializable

data class ChildLeavesReport(
    var leavesReportId: Int,
    var leaveReportDate: String,
    var leavesReportDescription: String,
    var leavesReportType: String,
    var displayTime: String,
    var canEditOrDelete: Boolean,
    var note: String
) : Parcelable, Serializable {

    /**
     * Each setter stores one value and returns the same builder so calls can be chained before
     * build; values stay set across calls, so a reused builder carries earlier values into later
     * builds.
     */
    class ChildLeavesReportBuilder : IBuilder<ChildLeavesReport> {

        private var leavesReportId: Int = 0
        private var leaveReportDate: String = ""
        private var leavesReportDescription: String = ""
        private var leavesReportType: String = ""
        private var displayTime: String = ""
        private var canEditOrDelete: Boolean = false
        private var note: String = ""

        fun childLeavesReportID(childLeavesReportId: Int): ChildLeavesReportBuilder {
            this.leavesReportId = childLeavesReportId
            return this
        }

        fun childLeavesReportDescription(childLeavesReportDescription: String): ChildLeavesReportBuilder {
            this.leavesReportDescription = childLeavesReportDescription
            return this
        }

        fun childLeavesReportDate(childLeavesReportDate: String): ChildLeavesReportBuilder {
            this.leaveReportDate = childLeavesReportDate
            return this
        }

        fun childLeavesReportType(childLeavesReportType: String): ChildLeavesReportBuilder {
            this.leavesReportType = childLeavesReportType
            return this
        }

        fun displayTime(displayTime: String): ChildLeavesReportBuilder {
            this.displayTime = displayTime
            return this
        }

        fun canEditOrDelete(canEditOrDelete: Boolean): ChildLeavesReportBuilder {
            this.canEditOrDelete = canEditOrDelete
            return this
        }

        fun note(note: String): ChildLeavesReportBuilder {
            this.note = note
            return this
        }

        /**
         * Copies the builder's current values into a new report, so a later build after more
         * setters yields a separate report with the updated values.
         */
        override fun build(): ChildLeavesReport {
            return ChildLeavesReport(
                leavesReportId = leavesReportId,
                leaveReportDate = leaveReportDate,
                leavesReportDescription = leavesReportDescription,
                leavesReportType = leavesReportType,
                displayTime = displayTime,
                canEditOrDelete = canEditOrDelete,
                note = note
            )
        }
    }


    /**
     * Reads in the same order writeToParcel writes; a null string from the parcel becomes an empty
     * string, so every String field stays non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(leavesReportId)
        parcel.writeString(leaveReportDate)
        parcel.writeString(leavesReportDescription)
        parcel.writeString(leavesReportType)
        parcel.writeString(displayTime)
        // The Boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (canEditOrDelete) 1 else 0)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework reaches this companion through the CREATOR name to rebuild reports from a
     * parcel; ChildLeavesReportPage also passes it to createTypedArrayList to read its list.
     */
    companion object CREATOR : Parcelable.Creator<ChildLeavesReport> {
        override fun createFromParcel(parcel: Parcel): ChildLeavesReport {
            return ChildLeavesReport(parcel)
        }

        /**
         * Returns an array of the given size filled with nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ChildLeavesReport?> {
            return arrayOfNulls(size)
        }
    }
}
