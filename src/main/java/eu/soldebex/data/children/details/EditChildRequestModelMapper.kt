/*
 * Builds the request body for editing a child's personal details from the domain
 * ChildPersonalInfo. Only the domain-to-request direction is implemented. Empty strings become
 * null, and dates go from epoch millis to the server format and are then dropped when empty or
 * "0". Boolean flags are sent as the string form of toInt, and related entities are reduced to
 * their ids.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildPersonalInfo
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toInt
import eu.soldebex.data.entities.ChildModelRequest

class EditChildRequestModelMapper(private val dateTimeParser: DateTimeParser) :
    ModelMapper<ChildModelRequest, ChildPersonalInfo> {

    override fun mapFrom(from: ChildModelRequest): ChildPersonalInfo {
        TODO("not implemented")
    }


    /**
     * A date whose conversion fails comes back from toServerDate as "", which checkDate turns into
     * null, so the field is sent as null. Optional relations such as classModel or keyWorker are
     * read with ?., so a missing relation also ends as null through checkString. List relations
     * are sent as lists of ids converted with toInt.
     */
    override fun mapTo(item: ChildPersonalInfo): ChildModelRequest {
        return ChildModelRequest(
            fullName = item.fullName.checkString(),
            photo = item.photo?.checkString(),
            gender = item.gender.checkString(),
            birthplace = item.birthplace.checkString(),
            religion = item.religion.checkString(),
            preferredLanguage = item.preferredLanguage.checkString(),
            registrationDate = item.registrationDate.toServerDate().checkDate(),
            lastDate = item.lastDate.toServerDate().checkDate(),
            specialNotes = item.specialNotes,
            personalNumber = item.personalNumber.checkDate(),
            protectedAddress = item.protectedAddress.toInt().toString().checkString(),
            street = item.street.checkString(),
            zipcode = item.zipcode.checkString(),
            dateOfBirth = item.birthdate.toServerDate().checkDate(),
            hideStatus = item.hideStatusFromNonCustody.toInt().toString().checkString(),
            classId = item.classModel?.id.checkString(),
            nationalityId = item.nationality?.id.checkString(),
            emergencyContactIds = item.emergencyContact.map { it.id.toInt() },
            otherLanguages = item.otherLanguages.checkString(),
            livesWithIds = item.livesWith.map { it.id.toInt() },
            keyWorkerId = item.keyWorker?.id.checkString(),
            countryId = item.country?.id.checkString(),
            cityName = item.city?.name.checkString(),
            custodyIds = item.custody.map { it.id.toInt() },
            instituteId = item.institutionId?.checkString()
        )
    }

    /**
     * Only the exact empty string becomes null. A string of spaces is kept as it is, unlike in
     * checkDate.
     */
    private fun String?.checkString(): String? {
        return if (this == "") null else this
    }

    /**
     * Stricter than checkString: null, empty, whitespace-only and the literal "0" all become null.
     * For example, "  " becomes null, "0" becomes null, and "12" is kept.
     */
    private fun String?.checkDate(): String? {
        return if (this.isNullOrBlank() || this == "0") null else this
    }

    /**
     * Converts epoch millis to the server date format, or an empty string if conversion fails.
     */
    private fun Long.toServerDate(): String {
        return dateTimeParser.convertToServerDate(this).orEmpty()
    }
}
