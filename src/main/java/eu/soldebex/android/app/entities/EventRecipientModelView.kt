/*
 * Holds an event recipient (id, name, image and a Type) that can be passed between Android
 * components as a Parcelable. The secondary constructor and writeToParcel form a pair: the fields
 * go out and come back as four strings in the same order, with the enum sent by its constant name.
 * Builder assembles an instance fluently, and TestBuilder uses it to produce a fixed sample.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class EventRecipientModelView(
    val id: String? = "",
    val name: String? = "",
    val image: String? = "",
    val type: Type
) : Parcelable {

    /**
     * Reads in the order writeToParcel wrote them; the fourth string must be the name of a Type
     * constant, because valueOf accepts nothing else.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        Type.valueOf(parcel.readString() ?: "")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    enum class Type {
        CLASS, USER, INSTITUTION_STUFF, INSTITUTION
    }

    /**
     * Unlike the constructor, the builder starts every string as empty and type as USER, so built
     * instances carry no nulls.
     */
    class Builder : IBuilder<EventRecipientModelView> {

        private var id: String = ""
        private var name: String = ""
        private var image: String = ""
        private var type: Type = Type.USER

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun image(image: String) = apply { this.image = image }
        fun type(type: Type) = apply { this.type = type }

        /**
         * returns EventRecipientModelView instance.
         */
        override fun build() = EventRecipientModelView(
            id = id,
            name = name,
            image = image,
            type = type
        )
    }

    internal class TestBuilder {
        companion object {
            fun buildRecipientModel(): EventRecipientModelView {
                return Builder().id(id = "1")
                    .name(name = "Jane Doe")
                    .image(image = "https://logo.clearbit.com/company.example?s=128")
                    .type(type = Type.USER)
                    .build()
            }

            fun buildList(): List<EventRecipientModelView> = listOf(buildRecipientModel())
        }
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android looks up to rebuild
     * instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EventRecipientModelView> {
        override fun createFromParcel(parcel: Parcel): EventRecipientModelView = EventRecipientModelView(parcel)

        override fun newArray(size: Int): Array<EventRecipientModelView?> = arrayOfNulls(size)
    }
}
