/*
 * Converts between the server's user record and the domain User in both directions. Reading puts
 * an empty string in place of each missing string, takes the city name and the country id and name
 * from nested objects, and gives fields the response doesn't carry, such as role, teams and
 * language, fresh default values. Writing copies the profile fields back, turns an empty avatar
 * into null and leaves two positional slots null. Conversation settings go both ways through the
 * injected setting mapper.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.CompanyModel
import com.soldebex.domain.entities.Language
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.UserSettingModel

import eu.soldebex.data.entities.UserModelResponse
import eu.soldebex.data.entities.UserSettingRemote

class UserResponseRemoteModelMapper(
    private val userSettingMapper: ModelMapper<UserSettingRemote, UserSettingModel>
) : ModelMapper<UserModelResponse, User> {


    /**
     * firstName takes the same value as fullName. The unnamed arguments false, false, "", "" and
     * -1 fill User's constructor slots by position, so reordering those parameters would silently
     * shift these values.
     */
    override fun mapFrom(item: UserModelResponse): User {

        return User(
            id = item.id ?: "",
            firstName = item.fullName ?: "",
            fullName = item.fullName ?: "",
            email = item.email ?: "",
            mobile = item.mobile ?: "",
            phone = item.phone ?: "",
            false,
            false,
            "",
            "",
            -1,
            avatar = item.avatar ?: "",
            role = Role(),
            department = listOf(),
            teams = CompanyModel(),
            employees = listOf(),
            themes = listOf(),
            language = Language(),
            institutionId = item.institutionId ?: "",
            cityName = item.city?.name ?: "",
            countryId = item.country?.id ?: "",
            workNumber = item.workNumber ?: "",
            street = item.street ?: "",
            zipCode = item.zipCode ?: "",
            conversationSettings = mapFromWith(item.conversationSettings, userSettingMapper),
            parentMessageMe = item.parentMessageMe ?: 0,
            countryName = item.country?.name ?: ""
        )
    }

    /**
     * Example: an avatar of "" is sent as null. The two positional nulls fill the slots that
     * follow cityName and countryId.
     */
    override fun mapTo(item: User): UserModelResponse {
        return UserModelResponse(
            id = item.id,
            fullName = item.fullName,
            email = item.email,
            institutionId = item.institutionId,
            avatar = checkString(item.avatar),
            cityName = item.cityName,
            null,
            countryId = item.countryId,
            null,
            mobile = item.mobile,
            workNumber = item.workNumber,
            phone = item.phone,
            street = item.street,
            zipCode = item.zipCode,
            conversationSettings = mapToWith(item.conversationSettings, userSettingMapper),
            parentMessageMe = item.parentMessageMe
        )
    }

    private fun checkString(photo: String): String? {
        if (photo == "") {
            return null
        }
        return photo
    }
}
