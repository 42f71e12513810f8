/*
 * Converts users both ways between domain and view form. Contact and address fields are copied,
 * and the company and the institutions go through the two injected mappers in the matching
 * direction.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.CompanyModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User

import eu.soldebex.android.app.entities.CompanyModelView
import eu.soldebex.android.app.entities.InstitutionViewModel
import eu.soldebex.android.app.entities.UserViewModel

/**
 * The shown name is the user's name, or the full name the server sends when there is none.
 */
class UserViewModelMapper(
    private val companyViewModelMapper: ModelMapper<CompanyModel, CompanyModelView>,
    private val institutionViewModelMapper: ModelMapper<InstitutionModel, InstitutionViewModel>
) : ModelMapper<User, UserViewModel> {

    /**
     * For example, name "" with fullName "A B" gives a shown name of "A B"; a non-empty name wins
     * even when fullName differs.
     */
    override fun mapFrom(from: User): UserViewModel = UserViewModel(
        id = from.id,
        name = from.name.ifEmpty { from.fullName },
        email = from.email,
        phone = from.phone,
        mobile = from.mobile,
        workNumber = from.workNumber,
        street = from.street,
        zipCode = from.zipCode,
        cityName = from.cityName,
        avatar = from.avatar,
        isContact = from.isContact,
        company = from.company.mapFromWith(companyViewModelMapper),
        institutions = from.institutions.mapFromWith(institutionViewModelMapper)
    )

    /**
     * mapTo writes the shown name back as name and passes no fullName, so a user whose name was
     * empty comes back with the former full name as its name.
     */
    override fun mapTo(to: UserViewModel): User = User(
        id = to.id,
        name = to.name,
        email = to.email,
        phone = to.phone,
        mobile = to.mobile,
        workNumber = to.workNumber,
        street = to.street,
        zipCode = to.zipCode,
        cityName = to.cityName,
        avatar = to.avatar,
        isContact = to.isContact,
        company = to.company.mapToWith(companyViewModelMapper),
        institutions = to.institutions.mapToWith(institutionViewModelMapper)
    )
}
