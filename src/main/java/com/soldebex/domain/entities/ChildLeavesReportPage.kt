/*
 * Describes one page of leave reports together with its pagination figures: current and last page
 * number, page size, item range and total. A page can be assembled step by step through a nested
 * builder or passed between components as a Parcelable. Parceling writes the current page, then
 * the typed list of reports through ChildLeavesReport's CREATOR, then five numbers with
 * writeValue, and the parcel constructor reads them back in that same order.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import java.io.Serializable

data class ChildLeavesReportPage(

    val currentPage: Int = 0,

    val data: List<ChildLeavesReport> = emptyList(),

    val from: Int = 0,

    val lastPage: Int = 0,

    val perPage: Int = 0,

    val to: Int = 0,

    val total: Int = 0,

    ) : Parcelable, Serializable {


    /**
     * Fields start at zero and an empty list; each setter stores its value and returns this
     * builder for chaining.
     */
    class ChildLeavesReportPageBuilder : IBuilder<ChildLeavesReportPage> {

        private var currentPage: Int = 0
        private var from: Int = 0
        private var lastPage: Int = 0
        private var perPage: Int = 0
        private var to: Int = 0
        private var data: List<ChildLeavesReport> = emptyList()

        fun currentPage(currentPage: Int): ChildLeavesReportPageBuilder {
            this.currentPage = currentPage
            return this
        }

        /**
         * Keeps a reference to the given list as the page data; no copy is made here.
         */
        fun childLeavesReport(childLeavesReport: List<ChildLeavesReport>): ChildLeavesReportPageBuilder {
            this.data = childLeavesReport
            return this
        }

        fun from(from: Int): ChildLeavesReportPageBuilder {
            this.from = from
            return this
        }

        fun lastPage(lastPage: Int): ChildLeavesReportPageBuilder {
            this.lastPage = lastPage
            return this
        }

        fun perPage(perPage: Int): ChildLeavesReportPageBuilder {
            this.perPage = perPage
            return this
        }

        fun to(to: Int): ChildLeavesReportPageBuilder {
            this.to = to
            return this
        }

        override fun build(): ChildLeavesReportPage {
            return ChildLeavesReportPage(
                currentPage = currentPage,
                from = from, lastPage = lastPage,
                perPage = perPage,
                to = to,
                data = data
            )
        }

    }


    /**
     * Reads current page, then the report list, then from, lastPage, perPage, to and total. The
     * numbers were written with writeValue, so they are read with readValue and cast to Int, and a
     * null list becomes an empty ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.createTypedArrayList(ChildLeavesReport.CREATOR) ?: arrayListOf(),
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as Int,
        parcel.readValue(Int::class.java.classLoader) as Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag before each number, which is why the reader uses readValue
        // rather than readInt.
        parcel.writeValue(currentPage)
        // writeTypedList writes each report through its own writeToParcel, matching
        // createTypedArrayList with ChildLeavesReport.CREATOR on the read side.
        parcel.writeTypedList(data)
        parcel.writeValue(from)
        parcel.writeValue(lastPage)
        parcel.writeValue(perPage)
        parcel.writeValue(to)
        parcel.writeValue(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets the framework rebuild a page from a parcel and create arrays of pages.
     */
    companion object CREATOR : Parcelable.Creator<ChildLeavesReportPage> {
        override fun createFromParcel(parcel: Parcel): ChildLeavesReportPage {
            return ChildLeavesReportPage(parcel)
        }

        override fun newArray(size: Int): Array<ChildLeavesReportPage?> {
            return arrayOfNulls(size)
        }
    }

}
