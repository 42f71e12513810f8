/*
 * Groups a list of program links under one header as a parcelable value for the UI. It is built
 * through the Builder, or from a Parcel that holds the header followed by the links. The Parcel
 * constructor and writeToParcel share that order. TestBuilder gives one sample group.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class COELGroupModelView(
    val header: String = "",
    val links: List<ProgramLinkModelView> = emptyList()
) : Parcelable {

    /**
     * A null header reads back as empty, and a missing list reads back as empty.
     */
    constructor(parcel: Parcel) : this(
        header = parcel.readString() ?: "",
        links = parcel.createTypedArrayList(ProgramLinkModelView.CREATOR) ?: emptyList(),
    )

    class Builder : IBuilder<COELGroupModelView> {
        private var header: String = ""
        private var links: List<ProgramLinkModelView> = emptyList()

        fun header(header: String): Builder = apply { this.header = header }
        fun links(links: List<ProgramLinkModelView>): Builder = apply { this.links = links }

        // Both fields default to empty when unset.
        override fun build() = COELGroupModelView(
            header,
            links
        )

    }

    class TestBuilder {
        /**
         * The sample uses the header "Unique Child" and the sample links from
         * ProgramLinkModelView.TestBuilder.
         */
        fun build(): COELGroupModelView = Builder()
            .header("Unique Child")
            .links(ProgramLinkModelView.TestBuilder().buildList())
            .build()

        fun buildList(): List<COELGroupModelView> = listOf(this.build())
    }

    /**
     * Writes header and then links, the order the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        parcel.writeTypedList(links)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR gives the static field that Android looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<COELGroupModelView> {
        override fun createFromParcel(parcel: Parcel): COELGroupModelView {
            return COELGroupModelView(parcel)
        }

        override fun newArray(size: Int): Array<COELGroupModelView?> {
            return arrayOfNulls(size)
        }
    }
}
