/*
 * Holds a header and a list of program group links and carries both through an Android Parcel. The
 * link count is written before the links so that the private Parcel constructor can read them back
 * in the same order.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class COELGroup(
    val header: String = "",
    var links: List<ProgramGroupLink> = listOf()
) : Parcelable {
    /**
     * Reads the header, then the link count, and rebuilds that many links with
     * ProgramGroupLink.CREATOR, so the order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        List(parcel.readInt()) { ProgramGroupLink.CREATOR.createFromParcel(parcel) })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        parcel.writeInt(links.size)
        for (link in links) {
            link.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A chained-setter builder whose unset fields fall back to an empty header and no links.
     */
    class Builder : IBuilder<COELGroup> {
        private var header: String = ""
        private var links: List<ProgramGroupLink> = emptyList()

        fun header(header: String): Builder {
            this.header = header
            return this
        }

        fun links(links: List<ProgramGroupLink>): Builder {
            this.links = links
            return this
        }

        override fun build(): COELGroup = COELGroup(header, links)
    }

    companion object CREATOR : Parcelable.Creator<COELGroup> {
        override fun createFromParcel(parcel: Parcel): COELGroup {
            return COELGroup(parcel)
        }

        override fun newArray(size: Int): Array<COELGroup?> {
            return arrayOfNulls(size)
        }
    }

}
