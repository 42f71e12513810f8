/*
 * Builds a domain ChildPersonalInfo from the server's ChildPersonalInfoRemote, in one direction
 * only. Nested parts go through injected mappers: nationality, class, groups, country and city
 * each have their own. The emergency-contact, lives-with and custody lists all share the single
 * contact mapper. The registration, last and birth dates become Long values through
 * DateTimeParser, by way of the private toMillis helper. Missing texts become empty strings,
 * missing lists empty lists and missing flags false, while nationality, class, key worker, country
 * and city stay null when absent.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildPersonalInfo
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.Group
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.entities.Nationality

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildContactModelRemote
import eu.soldebex.data.entities.ChildPersonalInfoRemote
import eu.soldebex.data.entities.CityRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.CountryRemote
import eu.soldebex.data.entities.GroupRemote
import eu.soldebex.data.entities.NationalityRemote

/**
 * Dates the server leaves out or that do not parse become 0.
 */
class ChildPersonalInfoRemoteModelMapper(
    private val nationalityRemoteModelMapper: ModelMapper<NationalityRemote, Nationality>,
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val groupRemoteModelMapper: ModelMapper<GroupRemote, Group>,
    private val contactRemoteModelMapper: ModelMapper<ChildContactModelRemote, Contact>,
    private val countryRemoteModelMapper: ModelMapper<CountryRemote, Country>,
    private val cityRemoteModelMapper: ModelMapper<CityRemote, City>,
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<ChildPersonalInfoRemote, ChildPersonalInfo> {

    /**
     * photo is passed on without a default, unlike the other texts, so it can stay null. The key
     * worker is built inline from its id and full name rather than through a mapper. The remote
     * age fills both age and ageText with the same text. Some remote names differ: otherLanguages
     * feeds otherLanguage, and zipcode feeds zipCode.
     */
    override fun mapFrom(from: ChildPersonalInfoRemote): ChildPersonalInfo = ChildPersonalInfo.Builder()
        .id(from.id ?: "")
        .fullName(from.fullName ?: "")
        .photo(from.photo)
        .gender(from.gender ?: "")
        .birthplace(from.birthplace ?: "")
        .nationality(from.nationality?.mapFromWith(nationalityRemoteModelMapper))
        .religion(from.religion ?: "")
        .preferredLanguage(from.preferredLanguage ?: "")
        .otherLanguage(from.otherLanguages ?: "")
        .classModel(from.classModel?.mapFromWith(classRemoteModelMapper))
        .groups(from.groups?.mapFromWith(groupRemoteModelMapper) ?: emptyList())
        .registrationDate(from.registrationDate.toMillis())
        .lastDate(from.lastDate.toMillis())
        .specialNotes(from.specialNotes ?: "")
        .checkinCode(from.checkinCode ?: "")
        .keyWorker(from.keyWorker?.let { InstituteStaff(id = it.id ?: "", fullName = it.fullName ?: "") })
        .emergencyContacts(from.emergencyContacts?.mapFromWith(contactRemoteModelMapper) ?: emptyList())
        .livesWith(from.livesWith?.mapFromWith(contactRemoteModelMapper) ?: emptyList())
        .custody(from.custody?.mapFromWith(contactRemoteModelMapper) ?: emptyList())
        .personalNumber(from.personalNumber ?: "")
        .protectedAddress(from.protectedAddress ?: false)
        .street(from.street ?: "")
        .zipCode(from.zipcode ?: "")
        .country(from.country?.mapFromWith(countryRemoteModelMapper))
        .city(from.city?.mapFromWith(cityRemoteModelMapper))
        .birthDate(from.birthDate.toMillis())
        .age(from.age ?: "")
        .ageText(from.age ?: "")
        .hideStatusFromNonCustody(from.hideStatusFromNonCustody ?: false)
        .institutionId(from.institutionId ?: "")
        .build()

    /**
     * The parser is called only for non-null text, and the elvis then covers both a null text and
     * a null parse result. Because it is an extension on String?, each date field can call it
     * directly, without its own null check.
     */
    private fun String?.toMillis(): Long = this?.let { dateTimeParser.convertFromServerDate(it) } ?: 0
}
