/*
 * Maps between the domain EmployeeModel and the EmployeeModelView used by the app, in both
 * directions. Nested role, class, city, country and nationality values are delegated to the
 * injected sub-mappers, while dates, check-in state and login type are converted here. Dates go
 * through dateFormatter in both directions. State and login type use the string constants in the
 * companion object. The class is declared as ModelMapper<EmployeeModelView, EmployeeModel>, so
 * mapTo takes the domain model and mapFrom takes the view.
 */
package eu.soldebex.android.app.domain.employee

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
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

/**
 * View mapper for mapping between [EmployeeModel] & [EmployeeModelView]
 */

class EmployeeViewModelMapper(
        var classViewModelMapper: ModelMapper<ClassModel, ClassView>,
        var nationalityViewModelMapper: ModelMapper<Nationality, NationalityView>,
        var countryViewModelMapper: ModelMapper<Country, CountryView>,
        var cityViewModelMapper: ModelMapper<City, CityView>,
        var rolesViewModelMapper: ModelMapper<Role, RoleView>,
                             var dateFormatter: DateFormatter) : ModelMapper<EmployeeModelView, EmployeeModel> {


    /**
     * Builds the view from the domain model, passing fields to the EmployeeModelView constructor
     * positionally, so argument order must match that constructor exactly.
     */
    override fun mapTo(to: EmployeeModel): EmployeeModelView {

        // Each sub-mapper is typed domain-to-view, so mapFromWith yields the view object.
        // Sender-format date strings become millisecond values, and the string status becomes an
        // int code.
        return  EmployeeModelView(to.id,
                mapFromWith(to.role, rolesViewModelMapper),
                mapFromWith(to.classModel, classViewModelMapper),
                to.fullName, to.gender,
                dateFormatter.getTimeInMillisFromSenderDate(to.birthdate),
                to.birthplace, to.preferredLanguage, to.otherLanguages,
                to.religion, to.avatar, to.email, to.phone, to.mobile,
                dateFormatter.getTimeInMillisFromSenderDate(to.registerationDate),
                dateFormatter.getTimeInMillisFromSenderDate(to.lastDate),
                to.zipcode, to.street, mapFromWith(to.city, cityViewModelMapper),
                mapFromWith(to.country, countryViewModelMapper),
                mapFromWith(to.nationality, nationalityViewModelMapper),
                to.extraInformation, to.institutionId,
                mapEmpolyeeState(to.lastStatus), to.recipientId, to.workNumber, mapFromLoginType(to.loginType),
                to.isWithdrawn)

    }

    /**
     * Reverse of mapTo, using the same field order. Sub-mapped fields go back through mapToWith,
     * dates are formatted for the server, and the int status and login type become strings again.
     */
    override fun mapFrom(from: EmployeeModelView): EmployeeModel {
        return  EmployeeModel(from.id,
                mapToWith(from.role, rolesViewModelMapper),
                mapToWith(from.classModel, classViewModelMapper),
                from.fullName, from.gender,
                ConvertDate(from.birthdate),
                from.birthplace, from.preferredLanguage, from.otherLanguages,
                from.religion, from.avatar, from.email, from.phone, from.mobile,
                ConvertDate(from.registerationDate),
                ConvertDate(from.lastDate), from.zipcode, from.street,
                mapToWith(from.city, cityViewModelMapper),
                mapToWith(from.country, countryViewModelMapper),
                mapToWith(from.nationality, nationalityViewModelMapper),
                from.extraInformation, from.institutionId,
                mapEmpolyeeState(from.lastStatus), from.recipientId, from.workNumber, mapToLoginType(from.loginType),
                from.isWithdrawn)

    }


    /**
     * A zero timestamp is treated as "no date" and sent as the literal "0" instead of being
     * formatted as a real date.
     */
    fun ConvertDate(date: Long): String {
        if (date == 0L) return "0"
        else {
            return dateFormatter.formatToServerDate(date)
        }
    }

    /**
     * Example: "CHECK_IN" gives 1 and "CHECK_OUT" gives 2. Any other string, including an empty
     * one, gives STATE_UNKNOWN (12).
     */
    private fun mapEmpolyeeState(state: String): Int {
        return (
                when (state) {
                    STATE_CHECK_IN_VALUE -> STATE_CHECK_IN
                    STATE_CHECK_OUT_VALUE -> STATE_CHECK_OUT
                    else -> STATE_UNKNOWN
                })
    }

    /**
     * Matching is exact and case-sensitive, so "Email" maps to NONE.
     */
    private fun mapFromLoginType(loginType: String): LoginTypeView {
        return when (loginType) {
            LOGIN_TYPE_EMAIL -> LoginTypeView.EMAIL
            LOGIN_TYPE_MOBILE -> LoginTypeView.MOBILE
            else -> LoginTypeView.NONE
        }
    }

    /**
     * NONE and any other value become an empty string, so a NONE view is sent with an empty login
     * type.
     */
    private fun mapToLoginType(loginType: LoginTypeView): String {
        return when (loginType) {
            LoginTypeView.EMAIL ->  LOGIN_TYPE_EMAIL
            LoginTypeView.MOBILE -> LOGIN_TYPE_MOBILE
            else -> {
                ""
            }
        }
    }

    /**
     * Only codes 1 and 2 have string forms. STATE_UNKNOWN (12) and any other int become "", so an
     * unrecognised status read through the string overload comes back as "" rather than its
     * original text.
     */
    private fun mapEmpolyeeState(state: Int): String {
        return (
                when (state) {
                    STATE_CHECK_IN -> STATE_CHECK_IN_VALUE
                    STATE_CHECK_OUT -> STATE_CHECK_OUT_VALUE
                    else -> ""
                })
    }

    /**
     * The int codes are the view-side status values and the strings are the domain-side forms.
     * Both state overloads and both login-type mappers depend on these pairs staying in step.
     */
    companion object {

        const val STATE_UNKNOWN = 12
        const val STATE_CHECK_IN = 1
        const val STATE_CHECK_OUT = 2

        const val STATE_CHECK_IN_VALUE = "CHECK_IN"
        const val STATE_CHECK_OUT_VALUE = "CHECK_OUT"

        const val LOGIN_TYPE_EMAIL = "email"
        const val LOGIN_TYPE_MOBILE = "mobile"
    }


}
