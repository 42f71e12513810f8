/*
 * Holds a child's profile (identity, photo, class, groups, ages, status, institutions, pickup and
 * payer flags) as a mutable model that Android can flatten into a Parcel. Values reach it either
 * through the primary constructor or through the nested Builder, whose chainable setters fill
 * private fields until build() hands them positionally to that constructor. writeToParcel emits a
 * fixed sequence of values, and anything reading the parcel back must consume them in exactly that
 * order.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every constructor parameter has a default, so a no-argument call yields a blank child with
 * ageInMonth set to -1. The Parcel constructor relies on this to start from defaults and overwrite
 * only what it reads.
 */
class ChildModel(
    var id: String = "",
    var fullName: String = "",
    var photo: String? = "",
    var gender: String = "",
    var classModel: ClassModel? = null,
    var groups: List<Group> = emptyList(),
    var birthdate: Long = 0L,
    var age: String = "",
    var ageText: String? = "",
    var lastStatus: String = "",
    var institutionId: String? = "",
    var recipientId: String = "",
    var isPickupRequired: Boolean = false,
    var hasTwoYearCheck: Boolean= false,
    var contactRoleID: String = "",
    var childContactRole: ContactRole? = null,
    var ageInMonth: Int = -1,
    var unApprovedPermissionsCount: Int = 0,
    var isWithDrawn : Boolean = false,
    var currentInstitution: RegInfoInstitutionModel? = null,
    var previousInstitutions: List<RegInfoInstitutionModel> = emptyList(),
    var childInstitutions : List<ChildInstitutionsModel> = emptyList(),
    var childBirthDate: String = "",
    var registrationDate: String = "",
    var isPayer : Boolean = false
) : Parcelable {

    /**
     * Reads values in the same order writeToParcel wrote them. A null string falls back to "" for
     * the non-null fields, while photo keeps a null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        fullName = parcel.readString() ?: ""
        photo = parcel.readString()
        gender = parcel.readString() ?: ""
        // Uses ClassModel's own class loader so its parcelable type can be resolved while the
        // nested object is being read.
        classModel = parcel.readParcelable(ClassModel::class.java.classLoader)
        // Groups are not written to the parcel, so restoring is not supported.
        TODO("groups")
    }

    /**
     * The string form is only fullName, so two children with the same name print identically.
     */
    override fun toString(): String {
        return this.fullName
    }

    /**
     * Order is the wire format: id, fullName, photo, gender, then classModel as a nested
     * parcelable, then the remaining scalars. Each Boolean is stored as a single byte, 1 for true
     * and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullName)
        parcel.writeString(photo)
        parcel.writeString(gender)
        parcel.writeParcelable(classModel, flags)
        parcel.writeLong(birthdate)
        parcel.writeString(age)
        parcel.writeString(ageText)
        parcel.writeString(lastStatus)
        parcel.writeString(institutionId)
        parcel.writeString(recipientId)
        parcel.writeByte(if (isPickupRequired) 1 else 0)
        parcel.writeByte(if (hasTwoYearCheck) 1 else 0)
        parcel.writeString(contactRoleID)
        parcel.writeInt(ageInMonth)
        parcel.writeInt(unApprovedPermissionsCount)
        parcel.writeByte(if (isWithDrawn) 1 else 0)
        parcel.writeString(childBirthDate)
        parcel.writeString(registrationDate)
        parcel.writeByte(if (isPayer) 1 else 0)
    }

    /**
     * Zero signals that the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android's Parcelable machinery looks up a static
     * field of that name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ChildModel> {
        override fun createFromParcel(parcel: Parcel): ChildModel {
            return ChildModel(parcel)
        }

        /**
         * Returns a typed array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<ChildModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Collects values through setters that return the builder itself, so calls can be chained
     * before a single build().
     */
    class Builder : IBuilder<ChildModel> {
        private var id = ""
        private var fullName = ""
        /**
         * Here photo defaults to null, whereas the model's constructor defaults it to "", so a
         * built child without a photo has null.
         */
        private var photo: String? = null
        private var gender = ""
        private var classModel: ClassModel? = null
        private var groups: List<Group> = listOf()
        private var birthDate = 0L
        private var childBirthDate : String = ""
        private var age = ""
        private var lastStatus = ""
        private var institutionId = ""
        private var recipientId = ""
        private var isPickupRequired = false
        private var hasTwoYearCheck = false
        private var contactRoleId = ""
        private var childContactRole :ContactRole? = null
        /**
         * Keeps the same -1 default as the model, so an unset month age looks the same whichever
         * path created the object.
         */
        private var ageInMonth = -1
        private var unApprovedPermissionsCount = 0
        private var ageText=""
        private var isWithDrawn=false
        private var currentInstitution : RegInfoInstitutionModel? = null
        private var previousInstitutions: List<RegInfoInstitutionModel> = listOf()
        private var childInstitutions : List<ChildInstitutionsModel> = listOf()
        private var registrationDate : String= ""
        private var isPayer = false

        fun isPayer(isPayer: Boolean) = apply { this.isPayer = isPayer }
        fun registrationDate(registrationDate: String) = apply { this.registrationDate = registrationDate }
        fun id(id: String) = apply { this.id = id }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun photo(photo: String?) = apply { this.photo = photo }
        fun gender(gender: String) = apply { this.gender = gender }
        fun classModel(classModel: ClassModel?) = apply { this.classModel = classModel }
        fun groups(groups: List<Group>) = apply { this.groups = groups }
        fun birthDate(birthDate: Long) = apply { this.birthDate = birthDate }
        fun childBirthDate(childBirthDate: String) = apply { this.childBirthDate = childBirthDate }
        fun age(age: String) = apply { this.age = age }
        fun lastStatus(lastStatus: String) = apply { this.lastStatus = lastStatus }
        fun institutionId(institutionId: String) = apply { this.institutionId = institutionId }
        fun recipientId(recipientId: String) = apply { this.recipientId = recipientId }
        fun isPickupRequired(isPickupRequired: Boolean) = apply { this.isPickupRequired = isPickupRequired }
        fun hasTwoYearCheck(hasTwoYearCheck: Boolean) = apply { this.hasTwoYearCheck = hasTwoYearCheck }
        fun contactRoleId(contactRoleId: String) = apply { this.contactRoleId = contactRoleId }
        fun childContactRole(contactRole: ContactRole?) = apply { this.childContactRole = contactRole }
        fun ageInMonth(ageInMonth: Int) = apply { this.ageInMonth = ageInMonth }
        fun unApprovedPermissionsCount(unApprovedPermissionsCount: Int) = apply { this.unApprovedPermissionsCount = unApprovedPermissionsCount }
        fun isWithDrawn(isWithDrawn: Boolean) = apply { this.isWithDrawn = isWithDrawn }
        fun ageText(ageText: String) = apply { this.ageText = ageText }
        fun currentInstitute(currentInstitution : RegInfoInstitutionModel?) = apply { this.currentInstitution = currentInstitution }
        fun previousInstitutions(previousInstitutions : List<RegInfoInstitutionModel>) = apply { this.previousInstitutions = previousInstitutions }
        fun childInstitutions(childInstitutions : List<ChildInstitutionsModel>) = apply { this.childInstitutions = childInstitutions }

        /**
         * Arguments are positional and must follow the primary constructor's parameter order;
         * swapping two same-typed values, such as age and ageText, would compile but store each in
         * the other's field. For example, calling only id("7").build() yields a child with id "7",
         * ageInMonth -1, a null photo and empty lists.
         */
        override fun build(): ChildModel {
            return  ChildModel(id,fullName,photo,gender,classModel,groups,birthDate, age,ageText,lastStatus,institutionId,recipientId,isPickupRequired,hasTwoYearCheck,contactRoleId,childContactRole,ageInMonth,unApprovedPermissionsCount,isWithDrawn,currentInstitution,previousInstitutions,childInstitutions,childBirthDate,registrationDate,isPayer)
        }

    }
}
