/*
 * Holds a child's personal, family and address details in one mutable record, with a builder that
 * fills it in field by field. Callers either construct ChildPersonalInfo directly with named
 * arguments, or create a Builder, chain its setters in any order and then call build. The builder
 * keeps a private field for each property and passes every one to the constructor only inside
 * build, so setters do not affect objects that were already built. Lists and nested model objects
 * are passed by reference from the setter through to the built object.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * A plain class rather than a data class, so two instances are equal only when they are the same
 * object. Every property is a var, so a built instance can still be changed in place, and because
 * every parameter has a default, the constructor can be called with no arguments.
 */
class ChildPersonalInfo (
    var id: String = "",
    var fullName: String = "",
    var photo: String? = "",
    var gender: String = "",
    var birthplace: String = "",
    var nationality: Nationality? = null,
    var religion: String = "",
    var preferredLanguage: String = "",
    var otherLanguages: String = "",
    var classModel: ClassModel? = null,
    var groups: List<Group> = listOf(),
    var registrationDate: Long = 0,
    var lastDate: Long = 0,
    var specialNotes: String = "",
    var checkinCode:String = "",
    var keyWorker: InstituteStaff? = null,
    var emergencyContact: List<Contact> = listOf(),
    var livesWith: List<Contact> = listOf(),
    var custody: List<Contact> = listOf(),
    var personalNumber: String = "",
    var protectedAddress:Boolean = false,
    var street: String = "",
    var zipcode: String = "",
    var country: Country? = null,
    var city: City? = null,
    var birthdate: Long = 0,
    var age: String = "",
    var hideStatusFromNonCustody: Boolean = false,
    var skipFlags: Boolean = false,
    var lastStatus:String = "",
    var institutionId:String? = "",
    var recipientId:String = "",
    var isPickupRequired:Boolean = false,
    var hasTwoYearCheck:Boolean = false,
    var contactRoleID:String = "",
    var childContactRole: ContactRole? = null,
    var ageInMonth: Int = -1,
    var ageText: String = ""
) {
    /**
     * Implements IBuilder so callers typed against that interface can produce a ChildPersonalInfo
     * through build. Each setter uses apply to store its argument and return this same builder, so
     * calls chain, and a later call to the same setter replaces the earlier value.
     */
    class Builder(
    ) : IBuilder<ChildPersonalInfo> {

        private var id: String = ""
        private var fullName: String = ""
        /**
         * Starts as null, unlike the constructor default of an empty string, so an object from
         * build without a photo call has a null photo, while one from the constructor alone has an
         * empty one.
         */
        private var photo: String? = null
        private var gender: String = ""
        private var birthplace: String = ""
        private var nationality: Nationality? = null
        private var religion: String = ""
        private var preferredLanguage: String = ""
        private var otherLanguages: String = ""
        private var classModel: ClassModel? = null
        private var groups: List<Group> = listOf()
        private var registrationDate: Long = 0
        private var lastDate: Long = 0
        private var specialNotes: String = ""
        private var checkinCode:String = ""
        private var keyWorker: InstituteStaff? = null
        /**
         * Plural here but passed to the emergencyContact parameter in build; likewise zipCode,
         * birthDate and contactRoleId below feed zipcode, birthdate and contactRoleID.
         */
        private var emergencyContacts: List<Contact> = listOf()
        private var livesWith: List<Contact> = listOf()
        private var custody: List<Contact> = listOf()
        private var personalNumber: String = ""
        private var protectedAddress:Boolean = false
        private var street: String = ""
        private var zipCode: String = ""
        private var country: Country? = null
        private var city: City? = null
        private var birthDate: Long = 0
        private var age: String = ""
        private var hideStatusFromNonCustody: Boolean = false
        private var skipFlags: Boolean = false
        private var lastStatus:String = ""
        /**
         * Non-null here although the built property is String?, and its setter takes only String,
         * so any object from build holds a non-null institutionId, which is empty if the setter
         * was never called.
         */
        private var institutionId:String = ""
        private var recipientId:String = ""
        private var isPickupRequired:Boolean = false
        private var hasTwoYearCheck:Boolean = false
        private var contactRoleId:String = ""
        private var childContactRole: ContactRole? = null
        /**
         * Matches the constructor default of -1, so an object from either path carries -1 until
         * ageInMonth is set.
         */
        private var ageInMonth: Int = -1
        private var ageText: String = ""


        fun id(id: String) = apply { this.id = id }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun photo(photo: String?) = apply { this.photo = photo }
        fun gender(gender: String) = apply { this.gender = gender }
        fun birthplace(birthplace: String) = apply { this.birthplace = birthplace }
        fun nationality(nationality: Nationality?) = apply { this.nationality = nationality }
        fun religion(religion: String) = apply { this.religion = religion}
        fun preferredLanguage(preferredLanguage: String) = apply { this.preferredLanguage = preferredLanguage}
        /**
         * Singular setter name, but it fills otherLanguages, which build passes on unchanged.
         */
        fun otherLanguage(otherLanguages: String) = apply { this.otherLanguages = otherLanguages}
        fun classModel(classModel: ClassModel?) = apply { this.classModel = classModel }
        fun groups(groups: List<Group>) = apply { this.groups = groups }
        fun registrationDate(registrationDate: Long) = apply { this.registrationDate = registrationDate }
        fun lastDate(lastDate: Long) = apply { this.lastDate = lastDate }
        fun specialNotes(specialNotes: String) = apply { this.specialNotes = specialNotes}
        fun checkinCode(checkinCode: String) = apply { this.checkinCode = checkinCode}
        fun keyWorker(keyWorker: InstituteStaff?) = apply { this.keyWorker = keyWorker }
        /**
         * Only the list reference is stored, and build hands that same reference to the new
         * object. If the caller later changes a mutable list it passed in, the change shows in
         * every object built from it; the same holds for groups, livesWith and custody.
         */
        fun emergencyContacts(contacts: List<Contact>) = apply { this.emergencyContacts = contacts }
        fun livesWith(contacts: List<Contact>) = apply { this.livesWith = contacts }
        fun custody(contacts: List<Contact>) = apply { this.custody = contacts }
        fun personalNumber(personalNumber: String) = apply { this.personalNumber = personalNumber}
        fun protectedAddress(protectedAddress: Boolean) = apply { this.protectedAddress = protectedAddress}
        fun street(street: String) = apply { this.street = street }
        fun zipCode(zipCode: String) = apply { this.zipCode = zipCode}
        fun country(country: Country?) = apply { this.country = country }
        fun city(city: City?) = apply { this.city = city }
        fun birthDate(birthDate: Long) = apply { this.birthDate = birthDate }
        fun age(age: String) = apply { this.age = age }
        fun hideStatusFromNonCustody(hideStatusFromNonCustody: Boolean) = apply { this.hideStatusFromNonCustody = hideStatusFromNonCustody}
        fun skipFlags(skipFlags: Boolean) = apply { this.skipFlags = skipFlags}
        fun lastStatus(lastStatus: String) = apply { this.lastStatus = lastStatus}
        fun institutionId(institutionId: String) = apply { this.institutionId = institutionId}
        fun recipientId(recipientId: String) = apply { this.recipientId = recipientId}
        /**
         * Sets isPickupRequired; callers must use this setter name.
         */
        fun isPicupRequired(isPickupRequired:Boolean) = apply { this.isPickupRequired = isPickupRequired}
        fun hasTwoYearCheck(hasTwoYearCheck:Boolean) = apply { this.hasTwoYearCheck = hasTwoYearCheck}
        fun contactRoleId(contactRoleId:String) = apply { this.contactRoleId = contactRoleId}
        fun childContactRole(contactRole: ContactRole?) = apply { this.childContactRole = contactRole}
        fun ageInMonth(ageInMonth:Int) = apply { this.ageInMonth = ageInMonth}
        fun ageText(ageText:String) = apply { this.ageText = ageText}

        /**
         * Creates a new instance from the current field values on each call, passing every field
         * by name. The builder can therefore be reused, and successive builds share any list or
         * model references. Fields never set keep the defaults above, which match the
         * constructor's defaults except for photo and institutionId.
         */
        override fun build() = ChildPersonalInfo(
            id = id,
            fullName = fullName,
            photo = photo,
            gender = gender,
            birthplace = birthplace,
            nationality = nationality,
            religion = religion,
            preferredLanguage = preferredLanguage,
            otherLanguages = otherLanguages,
            classModel = classModel,
            groups = groups,
            registrationDate = registrationDate,
            lastDate = lastDate,
            specialNotes = specialNotes,
            checkinCode = checkinCode,
            keyWorker = keyWorker,
            emergencyContact = emergencyContacts,
            livesWith = livesWith,
            custody = custody,
            personalNumber = personalNumber,
            protectedAddress = protectedAddress,
            street = street,
            zipcode = zipCode,
            country = country,
            city = city,
            birthdate = birthDate,
            age = age,
            hideStatusFromNonCustody = hideStatusFromNonCustody,
            skipFlags = skipFlags,
            lastStatus = lastStatus,
            institutionId = institutionId,
            recipientId = recipientId,
            isPickupRequired = isPickupRequired,
            hasTwoYearCheck = hasTwoYearCheck,
            contactRoleID = contactRoleId,
            childContactRole = childContactRole,
            ageInMonth = ageInMonth,
            ageText = ageText
        )
    }
}
