/*
 * Holds one child's profile data for the Android UI layer and carries it between components
 * through Android's Parcel mechanism. The primary constructor takes every property with defaults,
 * and the nested Builder collects the same values through chained setters before build() passes
 * them on positionally. Serialization is split across writeToParcel and the Parcel constructor,
 * which must write and read the same properties in the same order and with the same primitive
 * types. The companion CREATOR is the entry point Android uses to rebuild instances and arrays
 * from a Parcel. copy() updates an existing instance in place instead of making a new one.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.android.app.children.registration.info.RegInfoInstitutionModelView
import eu.soldebex.core.domain.entities.IBuilder

/**
 * All properties are mutable and defaulted, so ChildModelView() yields an empty instance with
 * empty strings, empty lists, null institution and class, and numeric defaults of 0 or -1.
 */
class ChildModelView(
        var id: String = "",
        var fullName: String = "",
        var photo: String = "",
        var gender: String = "",
        var classModel: ClassView? = null,
        var groups: List<GroupView> = listOf(),
        var birthdate: Long = 0,
        var birthDateDisplay: String = "",
        var childBirthDate: Long = -1,
        var childBirthDateDisplay: String = "",
        var age: String = "",
        var ageText: String = "",
        var lastStatus: Int = 0,
        var institutionId: String = "",
        var recipientId : String = "",
        var isPickupRequired: Boolean = false,
        var hasTwoYearCheck: Boolean = false,
        var ageInMonth : Int = -1,
        var unApprovedPermissionsCount: Int = 0,
        var isWithDrawn: Boolean = false,
        var currentInstitution: RegInfoInstitutionModelView? = null,
        var previousInstitutions: List<RegInfoInstitutionModelView> = listOf(),
        var childRegistrationDate: String = ""
): Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a property means changing both places together. A null string read back becomes
     * an empty string. Booleans come back from single bytes, where any non-zero byte means true.
     * The !! on each list is satisfied because the lists are non-nullable, so writeTypedList
     * writes a length rather than the null marker that would make createTypedArrayList return
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(ClassView::class.java.classLoader),
            parcel.createTypedArrayList(GroupView.CREATOR)!!,
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readParcelable(RegInfoInstitutionModelView::class.java.classLoader),
            parcel.createTypedArrayList(RegInfoInstitutionModelView.CREATOR)!!,
            parcel.readString() ?: ""
    )


    /**
     * Assigns the listed properties of from onto this object, so a reference held elsewhere sees
     * the new values. Any property not assigned below keeps its current value. Lists and nested
     * objects are assigned by reference, so both instances then share the same groups, classModel
     * and institution objects.
     */
    fun copy(from: ChildModelView) {
        this.id = from.id
        this.fullName = from.fullName
        this.photo = from.photo
        this.gender = from.gender
        this.classModel = from.classModel
        this.groups = from.groups
        this.classModel = from.classModel
        this.birthdate = from.birthdate
        this.age = from.age
        this.lastStatus = from.lastStatus
        this.institutionId = from.institutionId
        this.recipientId = from.recipientId
        this.isPickupRequired = from.isPickupRequired
        this.hasTwoYearCheck = from.hasTwoYearCheck
        this.ageInMonth = from.ageInMonth
        this.isWithDrawn = from.isWithDrawn
        this.currentInstitution = from.currentInstitution
        this.previousInstitutions = from.previousInstitutions
        this.ageText = from.ageText
        this.childRegistrationDate = from.childRegistrationDate
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them. Strings, longs and ints
     * use their own Parcel writers, and booleans are written as a byte of 1 or 0. For example,
     * isPickupRequired = true writes byte 1, which the reader turns back into true. Nested
     * Parcelables and typed lists are written with the same flags that were passed in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullName)
        parcel.writeString(photo)
        parcel.writeString(gender)
        parcel.writeParcelable(classModel, flags)
        parcel.writeTypedList(groups)
        parcel.writeLong(birthdate)
        parcel.writeString(birthDateDisplay)
        parcel.writeLong(childBirthDate)
        parcel.writeString(childBirthDateDisplay)
        parcel.writeString(age)
        parcel.writeString(ageText)
        parcel.writeInt(lastStatus)
        parcel.writeString(institutionId)
        parcel.writeString(recipientId)
        parcel.writeByte(if (isPickupRequired) 1 else 0)
        parcel.writeByte(if (hasTwoYearCheck) 1 else 0)
        parcel.writeInt(ageInMonth)
        parcel.writeInt(unApprovedPermissionsCount)
        parcel.writeByte(if (isWithDrawn) 1 else 0)
        parcel.writeParcelable(currentInstitution, flags)
        parcel.writeTypedList(previousInstitutions)
        parcel.writeString(childRegistrationDate)
    }

    /**
     * Returns 0 because no property is a file descriptor or any other special object that the bit
     * mask reports.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR as Android requires, so framework calls such as readParcelable can find it and
     * rebuild a ChildModelView from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ChildModelView> {
        override fun createFromParcel(parcel: Parcel): ChildModelView {
            return ChildModelView(parcel)
        }

        /**
         * Makes a null-filled array of the requested size, which the framework then fills as it
         * reads the entries.
         */
        override fun newArray(size: Int): Array<ChildModelView?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Mutable builder whose defaults match the primary constructor's, so a property that is never
     * set ends up with the same value as in ChildModelView(). Each setter returns this so calls
     * can be chained, and build() can be called repeatedly, each time making a new instance from
     * the current state.
     */
    class Builder : IBuilder<ChildModelView> {
        private var id: String = ""
        private var fullName: String = ""
        private var photo: String = ""
        private var gender: String = ""
        private var classModel: ClassView? = null
        private var groups: List<GroupView> = listOf()
        private var birthDate: Long = 0
        private var birthDateDisplay: String = ""
        private var childBirthDate: Long = -1
        private var childBirthDateDisplay: String = ""
        private var age: String = ""
        private var lastStatus: Int = 0
        private var institutionId: String = ""
        private var recipientId: String = ""
        private var isPickupRequired: Boolean = false
        private var hasTwoYearCheck: Boolean = false
        private var ageInMonth: Int = -1
        private var unApprovedPermissionsCount: Int = 0
        private var isWithDrawn: Boolean = false
        private var currentInstitution: RegInfoInstitutionModelView? = null
        private var previousInstitutions: List<RegInfoInstitutionModelView> = listOf()
        private var ageText: String = ""

        /**
         * Declared after the other fields, but build() still passes it last, which matches its
         * place as the final constructor parameter.
         */
        private var childRegistrationDate: String = ""

        fun childRegistrationDate(childRegistrationDate : String): Builder {
            this.childRegistrationDate = childRegistrationDate
            return this
        }

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun fullName(fullName: String): Builder {
            this.fullName = fullName
            return this
        }

        fun photo(photo: String): Builder {
            this.photo = photo
            return this
        }

        fun gender(gender: String): Builder {
            this.gender = gender
            return this
        }

        fun classModel(classModel: ClassView?): Builder {
            this.classModel = classModel
            return this
        }

        fun groups(groups: List<GroupView>): Builder {
            this.groups = groups
            return this
        }

        /**
         * Fills the birthdate constructor parameter despite the different capitalization of the
         * name.
         */
        fun birthDate(birthDate: Long): Builder {
            this.birthDate = birthDate
            return this
        }

        fun birthDateDisplay(birthDateDisplay: String): Builder {
            this.birthDateDisplay = birthDateDisplay
            return this
        }

        fun childBirthDate(childBirthDate: Long): Builder {
            this.childBirthDate = childBirthDate
            return this
        }

        fun childBirthDateDisplay(childBirthDateDisplay: String): Builder {
            this.childBirthDateDisplay = childBirthDateDisplay
            return this
        }

        fun age(age: String): Builder {
            this.age = age
            return this
        }

        fun ageText(ageText: String): Builder {
            this.ageText = ageText
            return this
        }

        fun lastStatus(lastStatus: Int): Builder {
            this.lastStatus = lastStatus
            return this
        }

        fun institutionId(institutionId: String): Builder {
            this.institutionId = institutionId
            return this
        }

        fun recipientId(recipientId: String): Builder {
            this.recipientId = recipientId
            return this
        }

        fun isPickupRequired(isPickupRequired: Boolean): Builder {
            this.isPickupRequired = isPickupRequired
            return this
        }

        fun hasTwoYearCheck(hasTwoYearCheck: Boolean): Builder {
            this.hasTwoYearCheck = hasTwoYearCheck
            return this
        }

        fun ageInMonth(ageInMonth: Int): Builder {
            this.ageInMonth = ageInMonth
            return this
        }

        /**
         * The argument name differs from the property, but it sets unApprovedPermissionsCount.
         */
        fun unApprovedPermissionsCount(permissionsCount: Int): Builder {
            this.unApprovedPermissionsCount = permissionsCount
            return this
        }

        fun isWithDrawn(isWithDrawn: Boolean): Builder {
            this.isWithDrawn = isWithDrawn
            return this
        }

        fun currentInstitution(currentInstitution: RegInfoInstitutionModelView?): Builder {
            this.currentInstitution = currentInstitution
            return this
        }

        fun previousInstitutions(previousInstitutions: List<RegInfoInstitutionModelView>): Builder {
            this.previousInstitutions = previousInstitutions
            return this
        }

        /**
         * Arguments are positional, so their order must match the primary constructor. ageText
         * goes right after age and before lastStatus, as the constructor declares, even though the
         * builder declares it near the end. Lists and nested objects are passed by reference, so
         * the built instance shares them with the builder.
         */
        override fun build(): ChildModelView {
            return ChildModelView(
                id,
                fullName,
                photo,
                gender,
                classModel,
                groups,
                birthDate,
                birthDateDisplay,
                childBirthDate,
                childBirthDateDisplay,
                age,
                ageText,
                lastStatus,
                institutionId,
                recipientId,
                isPickupRequired,
                hasTwoYearCheck,
                ageInMonth,
                unApprovedPermissionsCount,
                isWithDrawn,
                currentInstitution,
                previousInstitutions,
                childRegistrationDate
            )
        }
    }
}
