/*
 * Groups event replies under a named, typed section and carries the group across Android
 * components as a Parcelable. Name and type travel as strings, and the replies travel as a list
 * whose elements are parcelled through EventReplyView's own writer and CREATOR. Builder assembles
 * a section fluently, and TestBuilder builds a sample whose replies come from EventReplyView's
 * test data.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

import java.util.ArrayList

data class EventReplySectionView(
    val name: String = "",
    val type: String = "",
    val replies: List<EventReplyView> = emptyList()
) : Parcelable {

    /**
     * Reads back in writing order, and a null string becomes empty. The replies are filled into a
     * fresh ArrayList using EventReplyView's class loader, so that its CREATOR can be found.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        ArrayList<EventReplyView>().apply { source.readList(this as MutableList<Any?>, EventReplyView::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        // writeList writes each reply as a Parcelable, and the readList call in the constructor
        // above reverses this.
        dest.writeList(replies)
    }

    override fun describeContents(): Int = 0

    class Builder : IBuilder<EventReplySectionView> {

        private var name: String = ""
        private var type: String = ""
        private var replies: List<EventReplyView> = emptyList()

        fun name(name: String) = apply { this.name = name }
        fun type(type: String) = apply { this.type = type }
        fun replies(replies: List<EventReplyView>) = apply { this.replies = replies }

        /**
         * returns EventReplySectionView instance.
         */
        override fun build() = EventReplySectionView(
            name = name,
            type = type,
            replies = replies
        )
    }

    internal class TestBuilder {
        companion object {
            fun buildNormalReplySection(): EventReplySectionView {
                return Builder()
                    .name(name = "Elephants")
                    .type(type = "Class")
                    .replies(replies = EventReplyView.TestBuilder.buildList())
                    .build()
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventReplySectionView> = object : Parcelable.Creator<EventReplySectionView> {
            override fun createFromParcel(source: Parcel): EventReplySectionView = EventReplySectionView(source)

            override fun newArray(size: Int): Array<EventReplySectionView?> = arrayOfNulls(size)
        }
    }
}
