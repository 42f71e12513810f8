/*
 * Holds one observation subcategory as an entry for a multi-type list adapter and passes it
 * between Android components as a Parcelable. The parcel constructor reads the fields back in the
 * same order that writeToParcel writes them: id, name, age bands, COEL groups, selected number,
 * type, note, parentId, then the examples flag as a byte. Equality and hash code depend on id
 * alone. Builder assembles instances without setting parentId. TestBuilder produces a fixed sample
 * through Builder.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder

/**
 * observationType has no default, so any direct call to this constructor must pass it.
 */
data class ObservationSubCategoryModelView(
    val id: String = "",
    val name: String = "",
    val ageBands: List<AgeBandModelView> = listOf(),
    val coelGroups: List<COELGroupModelView> = listOf(),
    var selectedNumber: Int = 0,
    var observationType: String,
    var note: String = "",
    var parentId: String = "",
    var hasExamples: Boolean = false
) : MultiItemEntity, Parcelable {

    /**
     * The companion is named CREATOR so that it serves as the Parcelable.Creator, and it also
     * holds the allowed observationType values.
     */
    companion object CREATOR : Parcelable.Creator<ObservationSubCategoryModelView> {
        const val EYO_OBSERVATION = "eyo_observation"
        const val COEL_OBSERVATION = "coel_observation"
        const val BT5_OBSERVATION = "bt5_observation"
        const val DM_OBSERVATION = "dm_observation"

        override fun createFromParcel(parcel: Parcel): ObservationSubCategoryModelView {
            return ObservationSubCategoryModelView(parcel)
        }

        override fun newArray(size: Int): Array<ObservationSubCategoryModelView?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Null strings read back as "" and null lists as empty lists, so the non-null fields always
     * hold a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(AgeBandModelView.CREATOR) ?: emptyList(),
        parcel.createTypedArrayList(COELGroupModelView.CREATOR) ?: emptyList(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte().toInt() != 0
    )

    /**
     * Only id is compared, so two instances with the same id but a different note or
     * selectedNumber are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is ObservationSubCategoryModelView && other.id == this.id
    }

    /**
     * Every instance reports item type 1 to the adapter.
     */
    override fun getItemType(): Int = 1

    /**
     * Hashing by id matches equals, so sets and maps keep one entry per id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    class Builder : IBuilder<ObservationSubCategoryModelView> {
        private var id: String = ""
        private var name: String = ""
        private var ageBands: List<AgeBandModelView> = listOf()
        private var coelGroups: List<COELGroupModelView> = listOf()
        private var selectedNumber: Int = 0
        private var observationType: String = ""
        private var note: String = ""
        private var hasExamples: Boolean = false

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun ageBands(ageBands: List<AgeBandModelView>) = apply { this.ageBands = ageBands }

        fun coelGroups(groups: List<COELGroupModelView>) = apply {
            this.coelGroups = groups
        }

        fun selectedNumber(selectedNumber: Int) = apply { this.selectedNumber = selectedNumber }

        fun observationType(observationType: String) = apply {
            this.observationType = observationType
        }

        fun note(note: String) = apply {
            this.note = note
        }

        fun hasExamples(hasExamples: Boolean) = apply {
            this.hasExamples = hasExamples
        }

        /**
         * parentId is skipped, so it stays "" in built instances, and hasExamples has to be passed
         * by name.
         */
        override fun build(): ObservationSubCategoryModelView =
            ObservationSubCategoryModelView(
                id,
                name,
                ageBands,
                coelGroups,
                selectedNumber,
                observationType,
                note,
                hasExamples = hasExamples
            )
    }

    /**
     * Builds id "2", selectedNumber 3 and type EYO_OBSERVATION, with one sample age band list and
     * one sample COEL group list.
     */
    class TestBuilder {
        fun build(): ObservationSubCategoryModelView =
            Builder()
                .id("2")
                .name("Subcategory")
                .ageBands(AgeBandModelView.TestBuilder().buildList())
                .coelGroups(COELGroupModelView.TestBuilder().buildList())
                .selectedNumber(3)
                .observationType(EYO_OBSERVATION)
                .build()

        fun buildList() = listOf(build())
    }

    /**
     * Each write pairs with a read in the parcel constructor, so adding or reordering a field
     * means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeTypedList(ageBands)
        parcel.writeTypedList(coelGroups)
        parcel.writeInt(selectedNumber)
        parcel.writeString(observationType)
        parcel.writeString(note)
        parcel.writeString(parentId)
        // true is written as 1 and read back as nonzero, which gives true again.
        parcel.writeByte(if (hasExamples) 1 else 0)
    }

    /**
     * Returns 0, so the parcel declares no special contents.
     */
    override fun describeContents(): Int {
        return 0
    }
}
