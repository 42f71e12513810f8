/*
 * Converts one privacy setting from the server into its domain item and puts a default in place of
 * each missing field, so the built item never gets a null key, value or selected flag.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ProfilePrivacySettingsItemModel

import eu.soldebex.data.entities.ProfilePrivacySettingsModelRemote

class ProfilePrivacySettingsItemRemoteModelMapper :
    ModelMapper<ProfilePrivacySettingsModelRemote, ProfilePrivacySettingsItemModel> {

    /**
     * Example: key null, value "x" and selected null become key 0, value "x" and selected false.
     */
    override fun mapFrom(from: ProfilePrivacySettingsModelRemote): ProfilePrivacySettingsItemModel {
        return ProfilePrivacySettingsItemModel
            .Builder()
            .key(from.key ?: 0)
            .value(from.value ?: "")
            .selected(from.selected ?: false)
            .build()
    }

    override fun mapTo(to: ProfilePrivacySettingsItemModel): ProfilePrivacySettingsModelRemote {
        TODO("not implemented")
    }
}
