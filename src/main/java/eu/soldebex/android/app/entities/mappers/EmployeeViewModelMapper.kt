/*
 * Converts employees in both directions. Its source type is the view, so mapFrom builds the domain
 * model and mapTo builds the view. Nested role, class, city, country and nationality values go
 * through the injected mappers. Those mappers run from domain to view, so mapFrom calls their
 * mapTo and mapTo calls their mapFrom. Dates pass through the two parser helpers at the end of the
 * class.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.entities.Role

import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.LoginTypeView
import eu.soldebex.android.app.entities.NationalityView
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.core.domain.datetime.DateTimeParser

/**
 * Dates travel as server dates ("dd/MM/yyyy", empty when unset) and are shown as milliseconds (0
 * when unset); the login type is "email", "mobile" or none.
 */
class EmployeeViewModelMapper(
    private val roleViewModelMapper: ModelMapper<Role, RoleView>,
    private val classViewModelMapper: ModelMapper<ClassModel, ClassView>,
    private val cityViewModelMapper: ModelMapper<City, CityView>,
    private val countryViewModelMapper: ModelMapper<Country, CountryView>,
    private val nationalityViewModelMapper: ModelMapper<Nationality, NationalityView>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<EmployeeModelView, EmployeeModel> {

    /**
     * lastStatus is an Int in the view and is sent as its decimal text, so 3 becomes "3".
     */
    override fun mapFrom(from: EmployeeModelView): EmployeeModel = EmployeeModel(
        id = from.id,
        role = roleViewModelMapper.mapTo(from.role),
        classModel = classViewModelMapper.mapTo(from.classModel),
        fullName = from.fullName,
        gender = from.gender,
        birthdate = serverDate(from.birthdate),
        birthplace = from.birthplace,
        preferredLanguage = from.preferredLanguage,
        otherLanguages = from.otherLanguages,
        religion = from.religion,
        avatar = from.avatar,
        email = from.email,
        phone = from.phone,
        mobile = from.mobile,
        registerationDate = serverDate(from.registerationDate),
        lastDate = serverDate(from.lastDate),
        zipcode = from.zipcode,
        street = from.street,
        city = cityViewModelMapper.mapTo(from.city),
        country = countryViewModelMapper.mapTo(from.country),
        nationality = nationalityViewModelMapper.mapTo(from.nationality),
        extraInformation = from.extraInformation,
        institutionId = from.institutionId,
        lastStatus = from.lastStatus.toString(),
        recipientId = from.recipientId,
        workNumber = from.workNumber,
        loginType = when (from.loginType) {
            // Each enum value gives a fixed lowercase string. The when must stay exhaustive, so
            // any new LoginTypeView value needs a string here.
            LoginTypeView.EMAIL -> "email"
            LoginTypeView.MOBILE -> "mobile"
            // NONE is sent as an empty string.
            LoginTypeView.NONE -> ""
        },
        isWithdrawn = from.isWithdrawn
    )

    /**
     * Reading back, lastStatus text that is not a number, such as an empty string, becomes 0.
     * loginType is compared in lowercase, so "Email" maps to EMAIL, and any unknown value maps to
     * NONE.
     */
    override fun mapTo(to: EmployeeModel): EmployeeModelView = EmployeeModelView(
        id = to.id,
        role = roleViewModelMapper.mapFrom(to.role),
        classModel = classViewModelMapper.mapFrom(to.classModel),
        fullName = to.fullName,
        gender = to.gender,
        birthdate = millis(to.birthdate),
        birthplace = to.birthplace,
        preferredLanguage = to.preferredLanguage,
        otherLanguages = to.otherLanguages,
        religion = to.religion,
        avatar = to.avatar,
        email = to.email,
        phone = to.phone,
        mobile = to.mobile,
        registerationDate = millis(to.registerationDate),
        lastDate = millis(to.lastDate),
        zipcode = to.zipcode,
        street = to.street,
        city = cityViewModelMapper.mapFrom(to.city),
        country = countryViewModelMapper.mapFrom(to.country),
        nationality = nationalityViewModelMapper.mapFrom(to.nationality),
        extraInformation = to.extraInformation,
        institutionId = to.institutionId,
        lastStatus = to.lastStatus.toIntOrNull() ?: 0,
        recipientId = to.recipientId,
        workNumber = to.workNumber,
        loginType = when (to.loginType.lowercase()) {
            "email" -> LoginTypeView.EMAIL
            "mobile" -> LoginTypeView.MOBILE
            else -> LoginTypeView.NONE
        },
        isWithdrawn = to.isWithdrawn
    )

    /**
     * Only positive millis are formatted; 0 and negative values both give an empty string.
     */
    private fun serverDate(millis: Long) = if (millis > 0) dateTimeParser.convertToServerDate(millis) else ""

    /**
     * Blank text, including text made only of spaces, skips the parser and yields 0. The parser is
     * only called on non-blank text.
     */
    private fun millis(date: String) = date.takeIf { it.isNotBlank() }?.let { dateTimeParser.convertFromServerDate(it) } ?: 0L
}
