/*
 * Turns the domain User into the body of an edit-profile request by copying the name, email,
 * contact numbers, city, country id and street address fields. The avatar is the one field that
 * gets adjusted: an empty string becomes null, so the request carries no avatar rather than a
 * blank one.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.User

import eu.soldebex.data.entities.EditUserProfileRemoteRequest

class EditProfileUserDetailsMapper :
    ModelMapper<User, EditUserProfileRemoteRequest> {
    override fun mapFrom(from: User): EditUserProfileRemoteRequest {
        return from.run {
            EditUserProfileRemoteRequest(
                fullName = from.fullName,
                email = from.email,
                avatar = checkImageNotEmpty(from.avatar),
                cityName = from.cityName,
                countryId = from.countryId,
                mobile = from.mobile,
                workNumber = from.workNumber,
                phone = from.phone,
                street = from.street,
                zipCode = from.zipCode,
            )
        }
    }

    override fun mapTo(to: EditUserProfileRemoteRequest): User {
        TODO("not implemented")
    }

    /**
     * Only the exact empty string is replaced: "" gives null, "a.png" stays "a.png", and null
     * stays null.
     */
    private fun checkImageNotEmpty(photo: String?): String? {
        return if (photo == "") {
            null
        } else photo
    }
}
