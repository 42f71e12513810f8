/*
 * Holds one age band, a min to max range with its text, selection state, strength and program
 * links, as a parcelable value for the UI. Instances come from the Builder or from a Parcel. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together. assignedLinks gives a flat list of the deepest links when the tree is nested,
 * and TestBuilder supplies one fixed sample band.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class AgeBandModelView(
    val id: String = "",
    val text: String = "",
    val min: Int = 0,
    val max: Int = 0,
    val links: List<ProgramLinkModelView> = emptyList(),
    val strength: EYOStrengthModelView = EYOStrengthModelView(),
    var isSelected: Boolean = false,
    var description: String = "",
    var hasExamples: Boolean = false,
    var header: String = ""
) : Parcelable {

    /**
     * A null string reads back as empty, and a missing list or strength reads back as its default.
     * Each boolean is one byte, and any non-zero byte means true.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString() ?: "",
        text = parcel.readString() ?: "",
        min = parcel.readInt(),
        max = parcel.readInt(),
        links = parcel.createTypedArrayList(ProgramLinkModelView.CREATOR) ?: emptyList(),
        strength = parcel.readParcelable(EYOStrengthModelView::class.java.classLoader) ?: EYOStrengthModelView(),
        isSelected = parcel.readByte() != 0.toByte(),
        description = parcel.readString() ?: "",
        hasExamples = parcel.readByte() != 0.toByte(),
        header = parcel.readString() ?: "",
    )

    // Flattens two levels of nested links when any top-level link has children
    val assignedLinks: List<ProgramLinkModelView> get() = if (links.any { it.links.isNotEmpty() }) {
        // Takes grandchildren only. Given [A → [B → [C, D]], E], the result is [C, D]: A, B and
        // the childless E all drop out.
        links.flatMap { it.links.flatMap { link -> link.links } }.toList()
    } else {
        // No top-level link has children here, so the list is returned unchanged.
        links
    }


    /**
     * Every field starts at the same default as the constructor parameter, so any field left unset
     * matches a default-constructed band.
     */
    class Builder : IBuilder<AgeBandModelView> {
        private var id: String = ""
        private var text: String = ""
        private var min: Int = 0
        private var max: Int = 0
        private var links: List<ProgramLinkModelView> = emptyList()
        private var strength = EYOStrengthModelView()
        private var isSelected = false
        private var description: String = ""
        private var hasExamples: Boolean = false
        private var header: String = ""

        fun id(id: String): Builder = apply { this.id = id }
        fun text(text: String): Builder = apply { this.text = text }
        fun min(min: Int): Builder = apply { this.min = min }
        fun max(max: Int): Builder = apply { this.max = max }
        fun links(links: List<ProgramLinkModelView>): Builder = apply { this.links = links }
        fun isSelected(isSelected: Boolean): Builder = apply { this.isSelected = isSelected }
        /**
         * This is the only setter whose name differs from the field it sets (strength).
         */
        fun eyoStrength(eyoStrengthModelView: EYOStrengthModelView): Builder = apply { this.strength = eyoStrengthModelView }
        fun description(description: String): Builder = apply { this.description = description }
        fun hasExamples(hasExamples: Boolean): Builder = apply { this.hasExamples = hasExamples }
        fun header(header: String): Builder = apply { this.header = header }

        /**
         * Arguments are passed by position, so they must follow the constructor's parameter order.
         */
        override fun build(): AgeBandModelView {
            return AgeBandModelView(
                id,
                text,
                min,
                max,
                links,
                strength,
                isSelected,
                description,
                hasExamples,
                header
            )
        }

    }

    /**
     * Builds a selected "0-8" band with min 0 and max 8 and the sample links. Strength,
     * description, header and hasExamples keep their defaults.
     */
    class TestBuilder {
        fun build(): AgeBandModelView {
            return Builder()
                .id("3")
                .text("0-8")
                .min(0)
                .max(8)
                .links(ProgramLinkModelView.TestBuilder().buildList())
                .isSelected(true)
                .build()
        }

        fun buildList(): List<AgeBandModelView> = listOf(this.build())
    }
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Links are written as a typed list, which the constructor reads back with
     * ProgramLinkModelView.CREATOR. The strength is written with its class name, which the
     * constructor resolves using EYOStrengthModelView's class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeInt(min)
        parcel.writeInt(max)
        parcel.writeTypedList(links)
        parcel.writeParcelable(strength, flags)
        // Stored as 1 or 0, the same encoding the constructor reads with != 0.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(description)
        parcel.writeByte(if (hasExamples) 1 else 0)
        parcel.writeString(header)
    }

    /**
     * Named CREATOR so that Kotlin emits a static CREATOR field, which is the field Android looks
     * up to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<AgeBandModelView> {
        override fun createFromParcel(parcel: Parcel): AgeBandModelView {
            return AgeBandModelView(parcel)
        }

        /**
         * Returns an array of nulls for Android to fill in.
         */
        override fun newArray(size: Int): Array<AgeBandModelView?> {
            return arrayOfNulls(size)
        }
    }
}
