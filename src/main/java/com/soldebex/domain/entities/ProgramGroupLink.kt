/*
 * Models one node of a program tree and carries it across Android Parcels. The type field marks
 * the node as a group, sub-group or link, and the links field holds its child nodes. Identity
 * rests on id alone, because equals and hashCode ignore every other field. Builder assembles
 * instances one field at a time, and TestBuilder returns a fixed sample. writeToParcel and the
 * CREATOR companion must handle the same fields in the same order, and both recurse through links.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * The history parameter has no default, so direct constructor calls must pass it, while isExpanded
 * starts true unless it is given.
 */
data class ProgramGroupLink(
    val id: String = "",
    val title: String = "",
    val header: String = "",
    val description: String = "",
    var links: List<ProgramGroupLink> = emptyList(),
    var isSelected: Boolean = false,
    var history: List<ProgramLinkHistory>,
    var type: Int = TYPE.LINK, // 0 -> group, 1 -> sub-group, 2 -> link
    var strength: EYOStrength? = null,
    var examples: List<String> = emptyList(),
    var hasExamples: Boolean = false,
    var isExpanded: Boolean = true
) : Parcelable {

    /**
     * Two nodes with the same id compare equal even when their title, links or flags differ, so a
     * copy with isSelected flipped still equals its source; null or any other type gives false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is ProgramGroupLink) {
            other.id == id
        } else {
            false
        }
    }

    /**
     * The returned hash depends on id alone, matching equals, so equal objects hash the same
     * in hash-based sets and maps.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * LINK is the default type in both the constructor and Builder.
     */
    object TYPE {
        const val GROUP = 0
        const val SUB_GROUP = 1
        const val LINK = 2
    }

    /**
     * Builder has no setter for isExpanded, so every node it builds has isExpanded true, and it
     * supplies an empty history that the constructor itself would require.
     */
    class Builder : IBuilder<ProgramGroupLink> {

        private var id: String = ""
        private var title: String = ""
        private var header: String = ""
        private var description: String = ""
        private var links: List<ProgramGroupLink> = emptyList()
        private var isSelected: Boolean = false
        private var history: List<ProgramLinkHistory> = emptyList()
        private var type: Int = TYPE.LINK
        private var strength: EYOStrength? = null
        private var examples: List<String> = emptyList()
        private var hasExamples: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun header(header: String) = apply { this.header = header }
        fun description(description: String) = apply { this.description = description }
        fun links(links: List<ProgramGroupLink>) = apply { this.links = links }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        fun history(history: List<ProgramLinkHistory>) = apply { this.history = history }
        fun type(type: Int) = apply { this.type = type }
        /**
         * The setter takes a non-null value, so strength stays null only when this setter is never
         * called.
         */
        fun strength(strength: EYOStrength) = apply { this.strength = strength }
        fun examples(examples: List<String>) = apply { this.examples = examples }
        fun hasExamples(hasExamples: Boolean) = apply { this.hasExamples = hasExamples }

        override fun build() = ProgramGroupLink(
            id = id,
            title = title,
            header = header,
            description = description,
            links = links,
            isSelected = isSelected,
            history = history,
            type = type,
            strength = strength,
            examples = examples,
            hasExamples = hasExamples
        )
    }

    /**
     * Builds a selected sample node with id "4" and all other fields at Builder defaults, so its
     * type is LINK; buildList wraps that node in a one-element list.
     */
    class TestBuilder {
        fun build(): ProgramGroupLink =
            Builder()
                .id("4")
                .title("Program link")
                .isSelected(true)
                .build()

        fun buildList(): List<ProgramGroupLink> = listOf(build())
    }

    override fun toString(): String {
        return "ProgramGroupLink(id=$id, title=$title, header=$header, description=$description, links=$links, isSelected=$isSelected, history=$history, type=$type, strength=$strength, examples=$examples, hasExamples=$hasExamples, isExpanded=$isExpanded)"
    }


    override fun describeContents(): Int = 0

    /**
     * Values are read back in exactly the order writeToParcel wrote them, so any change on one
     * side must be mirrored on the other, or every later read picks up the wrong data.
     */
    companion object CREATOR : Parcelable.Creator<ProgramGroupLink> {
        override fun createFromParcel(parcel: Parcel): ProgramGroupLink {
            val id = parcel.readString()!!
            val title = parcel.readString()!!
            val header = parcel.readString()!!
            val description = parcel.readString()!!
            val links = ArrayList<ProgramGroupLink>().apply {
                // A count comes first, then that many child records, each read by a recursive
                // call, so the tree is restored depth first.
                repeat(parcel.readInt()) {
                    add(createFromParcel(parcel))
                }
            }
            // This int is the one written from isSelected, and it is passed back as isSelected
            // below.
            val isDeleted = parcel.readInt() != 0
            val history = ArrayList<ProgramLinkHistory>().apply {
                repeat(parcel.readInt()) {
                    add(ProgramLinkHistory.CREATOR.createFromParcel(parcel))
                }
            }
            val type = parcel.readInt()
            // A 1 marker means a strength record follows, and a 0 means nothing follows and
            // strength stays null.
            val ratedLevel = if (parcel.readInt() != 0) {
                EYOStrength.CREATOR.createFromParcel(parcel)
            } else null
            val examples = parcel.createStringArrayList()
            val hasExamples = parcel.readInt() != 0
            val isExpanded = parcel.readInt() != 0
            return ProgramGroupLink(
                id = id,
                title = title,
                header = header,
                description = description,
                links = links,
                isSelected = isDeleted,
                history = history,
                type = type,
                strength = ratedLevel,
                examples = examples!!,
                hasExamples = hasExamples,
                isExpanded = isExpanded
            )
        }

        override fun newArray(size: Int): Array<ProgramGroupLink?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * For example, a group with one child link and no history or strength writes its four strings,
     * then 1, then the child's whole record, then its own selected flag, 0 for history, 0 for
     * type, 0 for no strength, its examples and two flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(header)
        parcel.writeString(description)
        parcel.writeInt(links.size)
        links.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(history.size)
        history.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(type)
        if (strength == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            strength!!.writeToParcel(parcel, flags)
        }
        // This list is read back with createStringArrayList.
        parcel.writeStringList(examples)
        parcel.writeInt(if (hasExamples) 1 else 0)
        parcel.writeInt(if (isExpanded) 1 else 0)
    }

}
