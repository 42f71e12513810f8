/*
 * Describes an observation category that is both a Parcelable and a top-level expandable row for
 * the com.chad.library adapter, with ObservationSubCategoryModelView items as its children. The
 * Parcel constructor and writeToParcel mirror each other field by field. The nested subcategory
 * list is written as a typed list and read back through the subcategory type's creator. Builder
 * assembles an instance with named arguments. TestBuilder produces a fixed sample whose
 * observationType and note are left empty.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder

data class ObservationCategoryModelView(val id: String = "",
                                        val name: String = "",
                                        val abbreviation: String = "",
                                        val color: String = "",
                                        val observationSubCategories: List<ObservationSubCategoryModelView> = emptyList<ObservationSubCategoryModelView>(),
                                        var selectedCount: Int = 0,
                                        var observationType: String = "",
                                        val note: String = "") : AbstractExpandableItem<ObservationSubCategoryModelView>(), MultiItemEntity, Parcelable {



    /**
     * The read order must match writeToParcel exactly: four strings, the typed subcategory list,
     * the int count, then observationType and note. Any null string or list that is read back is
     * replaced with an empty value, so a round trip yields no nulls.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.createTypedArrayList(ObservationSubCategoryModelView)?:emptyList(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel constructor consumes each value written here in the same sequence. A new field
     * must be added at the same position in both places, or every later field will be read from
     * the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(name)
        writeString(abbreviation)
        writeString(color)
        writeTypedList(observationSubCategories)
        writeInt(selectedCount)
        writeString(observationType)
        writeString(note)
    }

    /**
     * Always reports item type 0, so every instance maps to the same view type when the adapter
     * asks for MultiItemEntity types.
     */
    override fun getItemType(): Int = 0

    /**
     * Level 0 marks this as the top level of the expandable hierarchy, above its subcategory
     * items.
     */
    override fun getLevel() = 0

    companion object CREATOR : Parcelable.Creator<ObservationCategoryModelView> {
        override fun createFromParcel(parcel: Parcel): ObservationCategoryModelView {
            return ObservationCategoryModelView(parcel)
        }

        override fun newArray(size: Int): Array<ObservationCategoryModelView?> {
            return arrayOfNulls(size)
        }
    }

    class Builder() : IBuilder<ObservationCategoryModelView> {

        private var id: String = ""
        private var name: String = ""
        private var abbreviation: String = ""
        private var color: String = ""
        private var observationSubCategories: List<ObservationSubCategoryModelView> = emptyList()
        private var selectedCount: Int = 0
        private var observationType: String = ""
        private var note: String = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun abbreviation(abbreviation: String): Builder {
            this.abbreviation = abbreviation
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun observationSubCategories(observationSubCategories: List<ObservationSubCategoryModelView>):
                Builder {
            this.observationSubCategories = observationSubCategories
            return this
        }

        fun selectedCount(selectedCount: Int): Builder {
            this.selectedCount = selectedCount
            return this
        }

        fun observationType(observationType: String): Builder {
            this.observationType = observationType
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        /**
         * Named arguments keep this call correct even if the constructor's parameter order
         * changes. Fields that were never set keep empty strings, an empty list and zero.
         */
        override fun build(): ObservationCategoryModelView =
                ObservationCategoryModelView(id = id,
                        name = name,
                        abbreviation = abbreviation,
                        color = color,
                        observationSubCategories = observationSubCategories,
                        selectedCount = selectedCount,
                        observationType = observationType,
                        note = note)
    }

    class TestBuilder() {

        fun build(): ObservationCategoryModelView = Builder().id("1")
                .name("John Doe")
                .abbreviation("EG")
                .color("#e60000")
                .selectedCount(2)
                .observationSubCategories(
                        ObservationSubCategoryModelView.TestBuilder().buildList())
                .build()

        fun buildList(): List<ObservationCategoryModelView> = listOf(build())
    }

}
