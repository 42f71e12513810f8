/*
 * Builds a ChildModelRequest from a domain child, turning every field that would otherwise be
 * empty into null.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildModelRequest

class ChildRequestModelMapper(private val dateTimeParser: DateTimeParser) :
    ModelMapper<ChildModelRequest, ChildModel> {
    override fun mapFrom(from: ChildModelRequest): ChildModel {
        TODO("not implemented")
    }

    /**
     * A missing photo, institution id or class id is first replaced by "" so that checkString
     * turns it into null.
     */
    override fun mapTo(item: ChildModel): ChildModelRequest {
        return ChildModelRequest(
            fullName = checkString(item.fullName),
            photo = checkString(item.photo ?: ""),
            gender = checkString(item.gender),
            birthDate = checkDate(item.birthdate.toServerDate()),
            institutionId = checkString(item.institutionId ?: ""),
            classId = checkString(item.classModel?.id ?: "")
        )
    }

    /**
     * Only the exact empty string becomes null; a whitespace value such as " " is kept as it is.
     */
    private fun checkString(string: String?): String? {
        return if (string == "") null else string
    }

    /**
     * A blank date or the literal "0" becomes null.
     */
    private fun checkDate(date: String): String? {
        return if (date.isBlank() || date == "0") null else date
    }

    /**
     * A null result from the parser becomes "", which checkDate then turns into null.
     */
    private fun Long.toServerDate(): String {
        return dateTimeParser.convertToServerDate(this) ?: ""
    }
}
