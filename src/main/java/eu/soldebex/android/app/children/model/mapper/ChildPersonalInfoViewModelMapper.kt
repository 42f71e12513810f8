/*
 * Builds the personal profile view through a builder. Nested nationality, class, groups, key
 * worker, contacts, country and city are converted with their mappers, and the registration, last
 * and birth dates also get display text from the date formatter. The reverse direction passes only
 * the scalar fields. Nationality, class, groups, contacts, country, city, status and flags are not
 * passed, so the model takes its constructor defaults for them.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildPersonalInfo
import com.soldebex.domain.entities.Contact
import eu.soldebex.android.app.common.presentation.widgets.MultiSelectionItem
import eu.soldebex.android.app.entities.ChildPersonalInfoView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.InstituteStaffModelView
import eu.soldebex.android.app.entities.mappers.CityViewModelMapper
import eu.soldebex.android.app.entities.mappers.CountryViewModelMapper
import eu.soldebex.android.app.entities.mappers.NationalityViewModelMapper

/**
 * A child's personal information as the personal profile screen shows it (dates also as display text).
 */
class ChildPersonalInfoViewModelMapper(
    private val contactMapper: ModelMapper<Contact, ContactView>,
    private val dateFormatter: DateFormatter
) : ModelMapper<ChildPersonalInfo, ChildPersonalInfoView> {

    /**
     * Null nested objects stay null, while a null photo or institution id becomes empty text.
     * lastStatus is matched after lower-casing: "CHECK_IN" gives 11, "check_out" gives 12 and
     * anything else gives -1.
     */
    override fun mapFrom(from: ChildPersonalInfo): ChildPersonalInfoView = ChildPersonalInfoView.Builder()
        .id(from.id).fullName(from.fullName).photo(from.photo ?: "").gender(from.gender).birthplace(from.birthplace)
        .nationality(from.nationality?.let { NationalityViewModelMapper().mapFrom(it) })
        .religion(from.religion).preferredLanguage(from.preferredLanguage).otherLanguages(from.otherLanguages)
        .classModel(from.classModel?.let { ClassViewModelMapper().mapFrom(it) })
        .groups(from.groups.map { GroupViewModelMapper().mapFrom(it) })
        .registrationDate(from.registrationDate).registrationDateDisplay(dateFormatter.formatDisplayDate(from.registrationDate))
        .lastDate(from.lastDate).lastDateDisplay(dateFormatter.formatDisplayDate(from.lastDate))
        .specialNotes(from.specialNotes).checkinCode(from.checkinCode)
        .keyWorker(from.keyWorker?.let { InstituteStaffModelView(it.id, it.fullName) })
        .emergencyContacts(from.emergencyContact.map(contactMapper::mapFrom))
        .livesWith(from.livesWith.map(contactMapper::mapFrom)).custody(from.custody.map(contactMapper::mapFrom))
        .personalNumber(from.personalNumber).protectedAddress(from.protectedAddress).street(from.street).zipCode(from.zipcode)
        .country(from.country?.let { CountryViewModelMapper().mapFrom(it) }).city(from.city?.let { CityViewModelMapper().mapFrom(it) })
        .birthDate(from.birthdate).birthDateDisplay(dateFormatter.formatDisplayDate(from.birthdate)).age(from.age)
        .hideStatusFromNonCustody(from.hideStatusFromNonCustody).skipFlags(from.skipFlags).lastStatus(when (from.lastStatus.lowercase()) { "check_in" -> 11; "check_out" -> 12; else -> -1 })
        .institutionId(from.institutionId ?: "").recipientId(from.recipientId).isPickupRequired(from.isPickupRequired)
        .hasTwoYearCheck(from.hasTwoYearCheck).ageInMonth(from.ageInMonth).ageText(from.ageText)
        .build()

    override fun mapTo(to: ChildPersonalInfoView): ChildPersonalInfo = ChildPersonalInfo(
        id = to.id, fullName = to.fullName, photo = to.photo, gender = to.gender, birthplace = to.birthplace, religion = to.religion,
        preferredLanguage = to.preferredLanguage, otherLanguages = to.otherLanguages, registrationDate = to.registrationDate,
        lastDate = to.lastDate, specialNotes = to.specialNotes, personalNumber = to.personalNumber, protectedAddress = to.protectedAddress,
        street = to.street, zipcode = to.zipcode, birthdate = to.birthdate, age = to.age, institutionId = to.institutionId
    )

    /** A contact as an unticked entry of the contact pickers (lives with, custody, emergency). */
    class ContactSelectionMapper : UniModelMapper<Contact, MultiSelectionItem> {
        // Each contact starts unselected, keyed by its id and labelled with its full name.
        override fun mapFrom(from: Contact): MultiSelectionItem = MultiSelectionItem(from.id, from.fullName, false)
    }
}
