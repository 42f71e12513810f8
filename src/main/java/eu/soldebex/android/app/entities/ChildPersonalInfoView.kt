/*
 * Holds one child's personal record as mutable properties, sends it between Android components
 * through a Parcel, and assembles it with a fluent Builder. The Parcel constructor reads values in
 * exactly the order writeToParcel writes them, and CREATOR exposes that constructor to the
 * framework. copy overwrites every property of an existing instance from another one. The Builder
 * gathers values through chained setters, and build hands them by position to the primary
 * constructor, so the parameter order ties the class, the parcel format and the builder together.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property has a default: empty strings, null nested views, empty lists, zero timestamps,
 * false flags, 0 for lastStatus and -1 for ageInMonth. A bare ChildPersonalInfoView() is therefore
 * a valid placeholder. All properties are var, so the same instance can be filled later through
 * copy.
 */
class ChildPersonalInfoView(
    var id: String = "",
    var fullName: String = "",
    var photo: String = "",
    var gender: String = "",
    var birthplace: String = "",
    var nationality: NationalityView? = null,
    var religion: String = "",
    var preferredLanguage: String = "",
    var otherLanguages: String = "",
    var classModel: ClassView? = null,
    var groups: List<GroupView> = emptyList(),
    var registrationDate: Long = 0,
    var registrationDateDisplay: String = "",
    var lastDate: Long = 0,
    var lastDateDisplay: String = "",
    var specialNotes: String = "",
    var checkinCode: String = "",
    var keyWorker: InstituteStaffModelView? = null,
    var emergencyContact: List<ContactView> = ArrayList(),
    var livesWith: List<ContactView> = ArrayList(),
    var custody: List<ContactView> = ArrayList(),
    var personalNumber: String = "",
    var protectedAddress: Boolean = false,
    var street: String = "",
    var zipcode: String = "",
    var country: CountryView? = null,
    var city: CityView? = null,
    var birthdate: Long = 0,
    var birthDateDisplay: String = "",
    var age: String = "",
    var hideStatusFromNonCustody: Boolean = false,
    var skipFlags: Boolean = false,
    var lastStatus: Int = 0,
    var institutionId: String = "",
    var recipientId: String = "",
    var isPickupRequired: Boolean = false,
    var hasTwoYearCheck: Boolean = false,
    var ageInMonth: Int = -1,
    var ageText: String = ""

) : Parcelable {

    /**
     * Rebuilds an instance by reading the parcel strictly in sequence, because a Parcel has no
     * field names. Each read must sit at the same position as its matching write in writeToParcel,
     * or every later value is misread. For example, adding a String after photo on only one side
     * makes gender receive the next value in the stream. orEmpty turns a null String or list into
     * an empty one. Booleans come back true only when the stored int is exactly 1. Nested views
     * are read with their own class's loader.
     */
    constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readParcelable(NationalityView::class.java.classLoader),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readParcelable(
            ClassView::class.java.classLoader
        ),
        source.createTypedArrayList(GroupView.CREATOR).orEmpty(),
        source.readLong(),
        source.readString().orEmpty(),
        source.readLong(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readParcelable(InstituteStaffModelView::class.java.classLoader),
        source.createTypedArrayList(ContactView.CREATOR).orEmpty(),
        source.createTypedArrayList(ContactView.CREATOR).orEmpty(),
        source.createTypedArrayList(ContactView.CREATOR).orEmpty(),
        source.readString().orEmpty(),
        1 == source.readInt(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readParcelable(CountryView::class.java.classLoader),
        source.readParcelable(
            CityView::class.java.classLoader
        ),
        source.readLong(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readString().orEmpty()
    )

    /**
     * Writes the fields in constructor order: strings, longs and ints directly, nested views
     * through writeParcelable, and lists through writeTypedList. A null nested view such as
     * keyWorker is written as a null marker, which readParcelable turns back into null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(fullName)
        writeString(photo)
        writeString(gender)
        writeString(birthplace)
        writeParcelable(nationality, 0)
        writeString(religion)
        writeString(preferredLanguage)
        writeString(otherLanguages)
        writeParcelable(classModel, 0)
        // writeTypedList stores the size and then each GroupView. The reader must use
        // GroupView.CREATOR at the same position to rebuild it.
        writeTypedList(groups)
        writeLong(registrationDate)
        writeString(registrationDateDisplay)
        writeLong(lastDate)
        writeString(lastDateDisplay)
        writeString(specialNotes)
        writeString(checkinCode)
        writeParcelable(keyWorker, 0)
        writeTypedList(emergencyContact)
        writeTypedList(livesWith)
        writeTypedList(custody)
        writeString(personalNumber)
        // Booleans are encoded as 1 or 0 to pair with the 1 == readInt() checks in the Parcel
        // constructor.
        writeInt(if (protectedAddress) 1 else 0)
        writeString(street)
        writeString(zipcode)
        writeParcelable(country, 0)
        writeParcelable(city, 0)
        writeLong(birthdate)
        writeString(birthDateDisplay)
        writeString(age)
        writeInt(if (hideStatusFromNonCustody) 1 else 0)
        writeInt(if (skipFlags) 1 else 0)
        writeInt(lastStatus)
        writeString(institutionId)
        writeString(recipientId)
        writeInt(if (isPickupRequired) 1 else 0)
        writeInt(if (hasTwoYearCheck) 1 else 0)
        // ageInMonth is written as a plain int, so the -1 default survives a round trip unchanged.
        writeInt(ageInMonth)
        // ageText is both the last value written and the last value read. New fields appended here
        // must also be appended at the end of the Parcel constructor.
        writeString(ageText)
    }

    /**
     * Returns 0 because none of the written values are special objects such as file descriptors
     * that need flagging.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Assigns every property from the given instance onto this one, keeping this object's
     * identity. Anything already holding a reference to it sees the new values. Lists and nested
     * views are assigned by reference, not duplicated, so both instances share them afterwards.
     * Passing the instance itself leaves it unchanged.
     */
    fun copy( from: ChildPersonalInfoView) {
        id = from.id
        fullName = from.fullName
        photo = from.photo
        gender = from.gender
        birthplace = from.birthplace
        nationality = from.nationality
        religion = from.religion
        preferredLanguage = from.preferredLanguage
        otherLanguages = from.otherLanguages
        classModel = from.classModel
        groups = from.groups
        registrationDate = from.registrationDate
        registrationDateDisplay = from.registrationDateDisplay
        lastDate = from.lastDate
        lastDateDisplay = from.lastDateDisplay
        specialNotes = from.specialNotes
        checkinCode = from.checkinCode
        keyWorker = from.keyWorker
        classModel = from.classModel
        emergencyContact = from.emergencyContact
        livesWith = from.livesWith
        custody = from.custody
        personalNumber = from.personalNumber
        protectedAddress = from.protectedAddress
        street = from.street
        zipcode = from.zipcode
        country = from.country
        city = from.city
        birthdate = from.birthdate
        birthDateDisplay = from.birthDateDisplay
        age = from.age
        hideStatusFromNonCustody = from.hideStatusFromNonCustody
        skipFlags = from.skipFlags
        lastStatus = from.lastStatus
        institutionId = from.institutionId
        recipientId = from.recipientId
        isPickupRequired = from.isPickupRequired
        hasTwoYearCheck = from.hasTwoYearCheck
        ageInMonth = from.ageInMonth
        ageText = from.ageText
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChildPersonalInfoView> =
            object : Parcelable.Creator<ChildPersonalInfoView> {
                // Delegates to the Parcel constructor, which relies on the parcel being positioned
                // at the start of this object's data.
                override fun createFromParcel(source: Parcel): ChildPersonalInfoView {
                    return ChildPersonalInfoView(source)
                }

                // Returns an array of the requested size with every slot null. The caller fills
                // the slots.
                override fun newArray(size: Int): Array<ChildPersonalInfoView?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Collects values for a ChildPersonalInfoView and creates it in build. Unset fields keep the
     * same defaults as the primary constructor, including -1 for ageInMonth. The one difference is
     * that lists default to emptyList() rather than a new ArrayList. Several names differ from the
     * class: emergencyContacts, zipCode and birthDate. They are matched only by their position in
     * build.
     */
    class Builder : IBuilder<ChildPersonalInfoView> {

        private var id: String = ""
        private var fullName: String = ""
        private var photo: String = ""
        private var gender: String = ""
        private var birthplace: String = ""
        private var nationality: NationalityView? = null
        private var religion: String = ""
        private var preferredLanguage: String = ""
        private var otherLanguages: String = ""
        private var classModel: ClassView? = null
        private var groups: List<GroupView> = emptyList()
        private var registrationDate: Long = 0
        private var registrationDateDisplay: String = ""
        private var lastDate: Long = 0
        private var lastDateDisplay: String = ""
        private var specialNotes: String = ""
        private var checkinCode: String = ""
        private var keyWorker: InstituteStaffModelView? = null
        /**
         * Builder-side name for the class's emergencyContact list. It is set through
         * emergencyContacts().
         */
        private var emergencyContacts: List<ContactView> = emptyList()
        private var livesWith: List<ContactView> = emptyList()
        private var custody: List<ContactView> = emptyList()
        private var personalNumber: String = ""
        private var protectedAddress: Boolean = false
        private var street: String = ""
        private var zipCode: String = ""
        private var country: CountryView? = null
        private var city: CityView? = null
        private var birthDate: Long = 0
        private var birthDateDisplay: String = ""
        private var age: String = ""
        private var hideStatusFromNonCustody: Boolean = false
        private var skipFlags: Boolean = false
        private var lastStatus: Int = 0
        private var institutionId: String = ""
        private var recipientId: String = ""
        private var isPickupRequired: Boolean = false
        private var hasTwoYearCheck: Boolean = false
        private var ageInMonth: Int = -1
        private var ageText: String = ""

        /**
         * Each setter stores its argument and returns this builder through apply, so calls can be
         * chained in any order. Calling a setter twice keeps the last value.
         */
        fun id(id: String) = apply { this.id = id }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun photo(photo: String) = apply { this.photo = photo }
        fun gender(gender: String) = apply { this.gender = gender }
        fun birthplace(birthplace: String) = apply { this.birthplace = birthplace }
        fun nationality(nationality: NationalityView?) = apply { this.nationality = nationality }
        fun religion(religion: String) = apply { this.religion = religion }
        fun preferredLanguage(preferredLanguage: String) =
            apply { this.preferredLanguage = preferredLanguage }

        fun otherLanguages(otherLanguages: String) = apply { this.otherLanguages = otherLanguages }
        fun classModel(classModel: ClassView?) = apply { this.classModel = classModel }
        /**
         * The list is stored by reference. The built instance shares it with whoever passed it in.
         */
        fun groups(groups: List<GroupView>) = apply { this.groups = groups }
        fun registrationDate(date: Long) = apply { this.registrationDate = date }
        fun registrationDateDisplay(dateDisplay: String) =
            apply { this.registrationDateDisplay = dateDisplay }

        fun lastDate(date: Long) = apply { this.lastDate = date }
        fun lastDateDisplay(dateDisplay: String) = apply { this.lastDateDisplay = dateDisplay }
        fun specialNotes(specialNotes: String) = apply { this.specialNotes = specialNotes }
        fun checkinCode(checkinCode: String) = apply { this.checkinCode = checkinCode }
        /**
         * Accepts null to leave the child without a keyWorker, matching the nullable property.
         */
        fun keyWorker(keyWorker: InstituteStaffModelView?) = apply { this.keyWorker = keyWorker }
        fun emergencyContacts(contacts: List<ContactView>) =
            apply { this.emergencyContacts = contacts }

        fun livesWith(contacts: List<ContactView>) = apply { this.livesWith = contacts }
        fun custody(custody: List<ContactView>) = apply { this.custody = custody }
        fun personalNumber(personalNumber: String) = apply { this.personalNumber = personalNumber }
        fun protectedAddress(protectedAddress: Boolean) =
            apply { this.protectedAddress = protectedAddress }

        fun street(street: String) = apply { this.street = street }
        /**
         * Stores into the builder's zipCode, which build passes to the constructor's zipcode
         * parameter.
         */
        fun zipCode(zipcode: String) = apply { this.zipCode = zipcode }
        fun country(country: CountryView?) = apply { this.country = country }
        fun city(city: CityView?) = apply { this.city = city }
        /**
         * Stores into birthDate, which build passes to the constructor's birthdate parameter.
         */
        fun birthDate(birthDate: Long) = apply { this.birthDate = birthDate }
        fun birthDateDisplay(birthDateDisplay: String) =
            apply { this.birthDateDisplay = birthDateDisplay }

        fun age(age: String) = apply { this.age = age }
        fun hideStatusFromNonCustody(hideStatusFromNonCustody: Boolean) =
            apply { this.hideStatusFromNonCustody = hideStatusFromNonCustody }

        fun skipFlags(skipFlags: Boolean) = apply { this.skipFlags = skipFlags }
        fun lastStatus(lastStatus: Int) = apply { this.lastStatus = lastStatus }
        fun institutionId(institutionId: String) = apply { this.institutionId = institutionId }
        fun recipientId(recipientId: String) = apply { this.recipientId = recipientId }
        fun isPickupRequired(isPickupRequired: Boolean) =
            apply { this.isPickupRequired = isPickupRequired }

        fun hasTwoYearCheck(hasTwoYearCheck: Boolean) =
            apply { this.hasTwoYearCheck = hasTwoYearCheck }

        /**
         * Passing -1 keeps the same value as the default.
         */
        fun ageInMonth(ageInMonth: Int) = apply { this.ageInMonth = ageInMonth }
        fun ageText(ageText: String) = apply { this.ageText = ageText }

        /**
         * Passes all values positionally to the primary constructor, so this argument list must
         * follow the constructor's parameter order exactly. Many neighbouring parameters are
         * Strings or Booleans. Swapping two of them still compiles but silently puts values into
         * the wrong properties, for example street and zipCode. Each call creates a new instance,
         * and the builder can be reused. Lists and nested views are shared between instances built
         * from the same builder state.
         */
        override fun build(): ChildPersonalInfoView {
            return ChildPersonalInfoView(
                id,
                fullName,
                photo,
                gender,
                birthplace,
                nationality,
                religion,
                preferredLanguage,
                otherLanguages,
                classModel,
                groups,
                registrationDate,
                registrationDateDisplay,
                lastDate,
                lastDateDisplay,
                specialNotes,
                checkinCode,
                keyWorker,
                emergencyContacts,
                livesWith,
                custody,
                personalNumber,
                protectedAddress,
                street,
                zipCode,
                country,
                city,
                birthDate,
                birthDateDisplay,
                age,
                hideStatusFromNonCustody,
                skipFlags,
                lastStatus,
                institutionId,
                recipientId,
                isPickupRequired,
                hasTwoYearCheck,
                ageInMonth,
                ageText
            )
        }
    }
}
