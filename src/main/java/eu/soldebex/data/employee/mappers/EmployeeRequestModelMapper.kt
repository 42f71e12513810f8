/*
 * Builds the EmployeeModelRequest sent when an employee is saved from a domain EmployeeModel. Each
 * nested object adds one field: class, country, nationality and role give their id, and city gives
 * its name. Text fields pass through checkString, which turns "" into null. Dates pass through
 * checkDate, which also nulls blank text and the literal "0". Values left empty in the model
 * therefore go out as null.
 */
package eu.soldebex.data.employee.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EmployeeModel
import eu.soldebex.data.entities.EmployeeModelRequest

class EmployeeRequestModelMapper : ModelMapper<EmployeeModelRequest, EmployeeModel> {
    override fun mapFrom(from: EmployeeModelRequest): EmployeeModel {
        TODO("not implemented")
    }

    /**
     * workNumber skips checkString, so an empty work number is sent as "" rather than null.
     */
    override fun mapTo(to: EmployeeModel): EmployeeModelRequest {
        return EmployeeModelRequest(
            fullName = to.fullName.checkString(),
            email = to.email.checkString(),
            institutionId = to.institutionId.checkString(),
            classId = to.classModel.id.checkString(),
            avatar = to.avatar.checkString(),
            city = to.city.name.checkString(),
            country = to.country.id.checkString(),
            mobile = to.mobile.checkString(),
            phone = to.phone.checkString(),
            street = to.street.checkString(),
            zipcode = to.zipcode.checkString(),
            gender = to.gender.checkString(),
            nationality = to.nationality.id.checkString(),
            preferredLanguage = to.preferredLanguage.checkString(),
            otherLanguages = to.otherLanguages.checkString(),
            religion = to.religion.checkString(),
            extraInformation = to.extraInformation.checkString(),
            birthplace = to.birthplace.checkString(),
            birthdate = to.birthdate.checkDate(),
            registerationDate = to.registerationDate.checkDate(),
            lastAttendanceDate = to.lastDate.checkDate(),
            workNumber = to.workNumber,
            roleId = to.role.id.checkString()
        )
    }

    /**
     * Only the exact empty string becomes null: " " is kept, and a null receiver stays null.
     */
    private fun String?.checkString(): String? {
        return if (this == "") null else this
    }

    /**
     * Blank text also counts as missing, so "  " and "0" both give null, while "00" is returned
     * unchanged.
     */
    private fun String.checkDate(): String? {
        return if (this.isBlank() || this == "0") null else this
    }
}
