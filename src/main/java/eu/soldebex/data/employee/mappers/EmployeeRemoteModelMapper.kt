/*
 * Converts the remote employee record into the domain EmployeeModel. Nested role, class,
 * nationality, city and country values go through the injected mappers via mapFromWith. Absent
 * text fields become "" and a missing role, class or nationality becomes a default-constructed
 * domain object. A missing withdrawn flag becomes false. For example, a record with null gender
 * and null role maps to gender "" and Role().
 */
package eu.soldebex.data.employee.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.entities.Role
import eu.soldebex.data.entities.CityRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.CountryRemote
import eu.soldebex.data.entities.EmployeeModelData
import eu.soldebex.data.entities.NationalityRemote
import eu.soldebex.data.entities.RoleRemote

/**
 * The nested mappers are public vars, so a caller can replace one after construction and change
 * every later mapFrom result.
 */
class EmployeeRemoteModelMapper(var classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
                                var nationalityRemoteModelMapper: ModelMapper<NationalityRemote, Nationality>,
                                var countryRemoteModelMapper: ModelMapper<CountryRemote, Country>,
                                var cityRemoteModelMapper: ModelMapper<CityRemote, City>,
                                var roleRemoteModelMapper: ModelMapper<RoleRemote, Role>) : ModelMapper<EmployeeModelData, EmployeeModel> {


    override fun mapTo(to: EmployeeModel): EmployeeModelData {
        TODO("not implemented")
    }

    /**
     * The positional arguments must follow EmployeeModel's constructor order exactly, since
     * adjacent String fields would swap silently. City and country are handed to mapFromWith
     * without a null check. Their absence is therefore left to that extension and to the city and
     * country mappers.
     */
    override fun mapFrom(from: EmployeeModelData): EmployeeModel {
        // institutionId keeps its default, so the fields after it are passed by name
        return EmployeeModel(
            from.id?: "",
            from.role?.mapFromWith(roleRemoteModelMapper)?: Role(),
            from.classModel?.mapFromWith(classRemoteModelMapper)?: ClassModel(),
            from.fullName?: "",
            from.gender?: "",
            from.birthdate?: "",
            from.birthplace?: "",
            from.preferredLanguage?: "",
            from.otherLanguages?: "",
            from.religion?: "",
            from.avatar?: "",
            from.email?: "",
            from.phone?: "",
            from.mobile?: "",
            from.registerationDate?: "",
            from.lastDate?: "",
            from.zipcode?: "",
            from.street?: "",
            from.city.mapFromWith(cityRemoteModelMapper),
            from.country.mapFromWith(countryRemoteModelMapper),
            from.nationality?.mapFromWith(nationalityRemoteModelMapper)?: Nationality(),
            from.extraInformation?: "",
            lastStatus = from.lastStatus?: "",
            recipientId = from.recipientId?: "",
            workNumber = from.work_number?: "",
            loginType = from.loginType?: "",
            isWithdrawn = from.isWithdrawn?: false)
    }

}
