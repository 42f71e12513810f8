/*
 * Holds an employee's profile and moves it between Android components as a Parcelable. Nested
 * role, class, city, country and nationality objects are parcelled themselves. The login type is
 * stored by its enum name, and isWithdrawn is stored as a byte. writeToParcel and the Parcel
 * constructor walk the fields in the same fixed order, so any field added to one must go in the
 * same position in the other. copy overwrites every field of an existing instance in place, and
 * the CREATOR companion also holds three status constants.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is mutable and has a default, so EmployeeModelView() gives an empty profile that
 * copy or direct assignment can fill in later.
 */
class EmployeeModelView(
    var id: String = "",
    var role: RoleView = RoleView(),
    var classModel: ClassView = ClassView(),
    var fullName: String = "",
    var gender: String = "",
    var birthdate: Long = 0L,
    var birthplace: String = "",
    var preferredLanguage: String = "",
    var otherLanguages: String = "",
    var religion: String = "",
    var avatar: String = "",
    var email: String = "",
    var phone: String = "",
    var mobile: String = "",
    var registerationDate: Long = 0L,
    var lastDate: Long = 0L,
    var zipcode: String = "",
    var street: String = "",
    var city: CityView = CityView(),
    var country: CountryView = CountryView(),
    var nationality: NationalityView = NationalityView(),
    var extraInformation: String = "",
    var institutionId: String = "",
    var lastStatus: Int = 0,
    var recipientId: String = "",
    var workNumber: String = "",
    var loginType: LoginTypeView = LoginTypeView.EMAIL,
    var isWithdrawn: Boolean = false,
) : Parcelable {

    /**
     * The reads mirror writeToParcel one for one. A null string falls back to "", but each !!
     * throws NullPointerException if a nested object was written as null. LoginTypeView.valueOf
     * throws IllegalArgumentException when the stored name matches no constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable(RoleView::class.java.classLoader)!!,
        parcel.readParcelable(ClassView::class.java.classLoader)!!,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(CityView::class.java.classLoader)!!,
        parcel.readParcelable(CountryView::class.java.classLoader)!!,
        parcel.readParcelable(NationalityView::class.java.classLoader)!!,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        LoginTypeView.valueOf(parcel.readString() ?: ""),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Assigns all 28 fields from the argument onto this instance, so references held to this
     * object see the new values. Nested objects such as role and city are shared rather than
     * duplicated, so changing one of them through either employee shows through both.
     */
    fun copy(employeeModel: EmployeeModelView) {
        id = employeeModel.id
        role = employeeModel.role
        classModel = employeeModel.classModel
        fullName = employeeModel.fullName
        gender = employeeModel.gender
        birthdate = employeeModel.birthdate
        birthplace = employeeModel.birthplace
        preferredLanguage = employeeModel.preferredLanguage
        otherLanguages = employeeModel.otherLanguages
        religion = employeeModel.religion
        avatar = employeeModel.avatar
        email = employeeModel.email
        phone = employeeModel.phone
        mobile = employeeModel.mobile
        registerationDate = employeeModel.registerationDate
        lastDate = employeeModel.lastDate
        zipcode = employeeModel.zipcode
        street = employeeModel.street
        city = employeeModel.city
        country = employeeModel.country
        nationality = employeeModel.nationality
        extraInformation = employeeModel.extraInformation
        institutionId = employeeModel.institutionId
        lastStatus = employeeModel.lastStatus
        recipientId = employeeModel.recipientId
        workNumber = employeeModel.workNumber
        loginType = employeeModel.loginType
        isWithdrawn = employeeModel.isWithdrawn
    }

    /**
     * The order here is the wire format. Swapping two writes of the same type would not fail, but
     * it would silently put values into the wrong fields on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(role, flags)
        parcel.writeParcelable(classModel, flags)
        parcel.writeString(fullName)
        parcel.writeString(gender)
        parcel.writeLong(birthdate)
        parcel.writeString(birthplace)
        parcel.writeString(preferredLanguage)
        parcel.writeString(otherLanguages)
        parcel.writeString(religion)
        parcel.writeString(avatar)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(mobile)
        parcel.writeLong(registerationDate)
        parcel.writeLong(lastDate)
        parcel.writeString(zipcode)
        parcel.writeString(street)
        parcel.writeParcelable(city, flags)
        parcel.writeParcelable(country, flags)
        parcel.writeParcelable(nationality, flags)
        parcel.writeString(extraInformation)
        parcel.writeString(institutionId)
        parcel.writeInt(lastStatus)
        parcel.writeString(recipientId)
        parcel.writeString(workNumber)
        // The enum goes in by name and comes back through valueOf, so renaming a constant stops
        // older parcels from reading.
        parcel.writeString(loginType.name)
        // Encodes true as 1 and false as 0. The reader treats any nonzero byte as true.
        parcel.writeByte(if (isWithdrawn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which Kotlin produces for a
     * companion object given that name. The constants here are reached as
     * EmployeeModelView.CHECK_IN_STATUS_TYPE and so on.
     */
    companion object CREATOR : Parcelable.Creator<EmployeeModelView> {
        const val CHECK_IN_STATUS_TYPE = 1
        const val CHECK_OUT_STATUS_TYPE = 2
        const val UNKNOWN_TYPE = 0
        override fun createFromParcel(parcel: Parcel): EmployeeModelView {
            return EmployeeModelView(parcel)
        }

        /**
         * The framework fills the all-null array of the requested size, for example 3 slots for a
         * parcelled array of three employees.
         */
        override fun newArray(size: Int): Array<EmployeeModelView?> {
            return arrayOfNulls(size)
        }
    }

}
