/*
 * Maps children between the API and the domain ChildModel, passing the nested class to the class
 * mapper and dates to the DateTimeParser. Reading keeps the birth date twice: parsed to a number
 * in birthdate, and as the raw string in childBirthDate. Writing rebuilds the date only from the
 * number.
 */
package eu.soldebex.data.common.source.remote.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.ClassRemote

/**
 * Missing values become the ChildModel defaults; an unparseable birthdate becomes 0, and 0 is sent
 * back as an empty date.
 */
class ChildModelRemoteModelMapper(
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<ChildModelRemote, ChildModel> {

    /**
     * A missing birth date is handed to the parser as "". The raw age string fills both age and
     * ageText. A missing class stays null rather than becoming an empty ClassModel.
     */
    override fun mapFrom(from: ChildModelRemote): ChildModel =
        ChildModel(
            id = from.id ?: "",
            fullName = from.fullName ?: "",
            photo = from.photo ?: "",
            gender = from.gender ?: "",
            classModel = from.classModel?.mapFromWith(classRemoteModelMapper),
            birthdate = dateTimeParser.convertFromServerDate(from.birthDate ?: "") ?: 0L,
            childBirthDate = from.birthDate ?: "",
            age = from.age ?: "",
            ageText = from.age ?: "",
            lastStatus = from.lastStatus ?: "",
            institutionId = from.institutionId ?: "",
            recipientId = from.recipientId ?: "",
            isWithDrawn = from.isWithDrawn ?: false,
            isPayer = from.isPayer ?: false
        )

    /**
     * childBirthDate and ageText are not sent. For example, a child read without a date has
     * birthdate 0 and goes back with birthDate "".
     */
    override fun mapTo(to: ChildModel): ChildModelRemote =
        ChildModelRemote(
            id = to.id,
            fullName = to.fullName,
            photo = to.photo,
            gender = to.gender,
            classModel = to.classModel?.mapToWith(classRemoteModelMapper),
            birthDate = if (to.birthdate > 0) dateTimeParser.convertToServerDate(to.birthdate) else "",
            age = to.age,
            institutionId = to.institutionId,
            lastStatus = to.lastStatus,
            recipientId = to.recipientId,
            isWithDrawn = to.isWithDrawn,
            isPayer = to.isPayer
        )
}
