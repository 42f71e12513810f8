/*
 * Holds one contact's details and lets them cross Android component boundaries as a Parcelable.
 * Instances come from the primary constructor with its defaults, or from the nested Builder, which
 * hands its collected values to that constructor. writeToParcel flattens every field into a
 * Parcel. The CREATOR companion rebuilds an object through the Parcel constructor, which must read
 * the fields in exactly the order they were written. All fields are mutable, so a holder can
 * change them after construction.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

class ContactView(
  var id: String = "",
  var instituteId: String = "",
  var fullName: String = "",
  var photo: String = "",
  var nationalInsuranceNumber: String = "",
  var relation: ContactRelationView? = null,
  var childId: String = "",
  var hasLogin: Boolean = true,
  var phoneNumber: String = "",
  var role: ContactRoleView? = null,
  var email: String = "",
  var mobileNumber: String = "",
  var workNumber: String = "",
  var address: AddressModelView = AddressModelView(),
  var placeOfWork: String = "",
  var hidePhoneNumber: Boolean = true,
  var protectedAddress: Boolean = true,
  var relatedChildren: Int = 0,
  var notes: String = "",
  var isSelected: Boolean = false,
  var isActive: Boolean = false,
  var loginType: LoginTypeView = LoginTypeView.EMAIL
) : Parcelable
{
  // Reads the fields back in the order writeToParcel wrote them. Adding, removing or reordering a
  // field on only one side shifts every later read onto the wrong value. A null string becomes an
  // empty one, and a missing address becomes a fresh AddressModelView. Relation and role may stay
  // null.
  constructor(parcel: Parcel) : this(
    parcel.readString() ?: "",
    parcel.readString() ?: "",
    parcel.readString() ?: "",
    parcel.readString() ?: "",
    parcel.readString() ?: "",
    parcel.readParcelable(ContactRelationView::class.java.classLoader),
    parcel.readString() ?: "",
    parcel.readByte() != 0.toByte(),
    parcel.readString() ?: "",
    parcel.readParcelable(ContactRoleView::class.java.classLoader),
    parcel.readString() ?: "",
    parcel.readString() ?: "",
    parcel.readString() ?: "",
    parcel.readParcelable(AddressModelView::class.java.classLoader) ?: AddressModelView(),
    parcel.readString() ?: "",
    parcel.readByte() != 0.toByte(),
    parcel.readByte() != 0.toByte(),
    parcel.readInt(),
    parcel.readString() ?: "",
    parcel.readByte() != 0.toByte(),
    parcel.readByte() != 0.toByte(),
    LoginTypeView.valueOf(parcel.readString() ?: "")) {
  }

  // Returns only the full name, so any code that turns a contact into text shows just that name.
  override fun toString(): String {
    return fullName
  }

  // Writes the 22 fields in constructor order. Each boolean goes as one byte, 1 for true and 0 for
  // false, and the Parcel constructor treats any non-zero byte as true.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(instituteId)
    parcel.writeString(fullName)
    parcel.writeString(photo)
    parcel.writeString(nationalInsuranceNumber)
    parcel.writeParcelable(relation, flags)
    parcel.writeString(childId)
    parcel.writeByte(if (hasLogin) 1 else 0)
    parcel.writeString(phoneNumber)
    parcel.writeParcelable(role, flags)
    parcel.writeString(email)
    parcel.writeString(mobileNumber)
    parcel.writeString(workNumber)
    parcel.writeParcelable(address, flags)
    parcel.writeString(placeOfWork)
    parcel.writeByte(if (hidePhoneNumber) 1 else 0)
    parcel.writeByte(if (protectedAddress) 1 else 0)
    parcel.writeInt(relatedChildren)
    parcel.writeString(notes)
    parcel.writeByte(if (isSelected) 1 else 0)
    parcel.writeByte(if (isActive) 1 else 0)
    // Stores the enum by its name, which the Parcel constructor turns back with valueOf, so the
    // written name must match a LoginTypeView constant when read.
    parcel.writeString(loginType.name)
  }

  // Returns 0 because no field written here is a file descriptor.
  override fun describeContents(): Int {
    return 0
  }

  // Collects values through chained setters, each returning the same Builder. Its defaults differ
  // from the constructor's: hasLogin, hidePhoneNumber and protectedAddress start false here but
  // true there. A contact built without those setters therefore gets false for all three.
  class Builder : IBuilder<ContactView> {
    private var id = ""
    private var loginType = LoginTypeView.EMAIL
    private var instituteId = ""
    private var fullName = ""
    private var photo = ""
    private var nationalInsuranceNumber = ""
    private var relation: ContactRelationView? = null
    private var childId = ""
    private var hasLogin = false
    private var phoneNumber = ""
    private var role: ContactRoleView? = null
    private var email = ""
    private var mobileNumber = ""
    private var workNumber = ""
    private var address = AddressModelView()
    private var placeOfWork = ""
    private var hidePhoneNumber = false
    private var protectedAddress = false
    private var relatedChildren = 0
    private var notes = ""
    private var isSelected = false
    private var isActive = false

    fun id(id: String): Builder { this.id = id; return this }

    fun loginType(loginType: LoginTypeView): Builder { this.loginType = loginType; return this }

    fun instituteId(instituteId: String): Builder { this.instituteId = instituteId; return this }

    fun fullName(fullName: String): Builder { this.fullName = fullName; return this }

    fun photo(photo: String): Builder { this.photo = photo; return this }

    fun nationaInsuranceNumber(nationalInsuranceNumber: String): Builder {
      this.nationalInsuranceNumber = nationalInsuranceNumber; return this
    }

    fun relation(relation: ContactRelationView?): Builder { this.relation = relation; return this }

    fun childId(childId: String): Builder { this.childId = childId; return this }

    fun hasLogin(hasLogin: Boolean): Builder { this.hasLogin = hasLogin; return this }

    fun phoneNumber(phoneNumber: String): Builder { this.phoneNumber = phoneNumber; return this }

    fun role(role: ContactRoleView?): Builder { this.role = role; return this }

    fun email(email: String): Builder { this.email = email; return this }

    fun mobileNumber(mobileNumber: String): Builder { this.mobileNumber = mobileNumber; return this }

    fun workNumber(workNumber: String): Builder { this.workNumber = workNumber; return this }

    fun address(address: AddressModelView): Builder { this.address = address; return this }

    fun placeOfWork(placeOfWork: String): Builder { this.placeOfWork = placeOfWork; return this }

    fun hidePhoneNumber(hidePhoneNumber: Boolean): Builder { this.hidePhoneNumber = hidePhoneNumber; return this }

    fun protectedAddress(protectedAddress: Boolean): Builder { this.protectedAddress = protectedAddress; return this }

    fun relatedChildren(relatedChildren: Int): Builder { this.relatedChildren = relatedChildren; return this }

    fun notes(notes: String): Builder { this.notes = notes; return this }

    fun isSelected(isSelected: Boolean): Builder { this.isSelected = isSelected; return this }

    fun isActive(isActive: Boolean): Builder { this.isActive = isActive; return this }

    /**
     * Each call creates a new ContactView from the current values. The address, relation and role
     * objects are passed as the same references, so two calls to build share them between both
     * results.
     */
    override fun build(): ContactView = ContactView(
        id = id,
        instituteId = instituteId,
        fullName = fullName,
        photo = photo,
        nationalInsuranceNumber = nationalInsuranceNumber,
        relation = relation,
        childId = childId,
        hasLogin = hasLogin,
        phoneNumber = phoneNumber,
        role = role,
        email = email,
        mobileNumber = mobileNumber,
        workNumber = workNumber,
        address = address,
        placeOfWork = placeOfWork,
        hidePhoneNumber = hidePhoneNumber,
        protectedAddress = protectedAddress,
        relatedChildren = relatedChildren,
        notes = notes,
        isSelected = isSelected,
        isActive = isActive,
        loginType = loginType
    )
  }

  // Android finds this companion as the static CREATOR field when it unparcels a ContactView.
  // newArray only allocates an array of nulls for the platform to fill.
  companion object CREATOR : Parcelable.Creator<ContactView> {
    override fun createFromParcel(parcel: Parcel): ContactView {
      return ContactView(parcel)
    }

    override fun newArray(size: Int): Array<ContactView?> {
      return arrayOfNulls(size)
    }
  }
}
