/*
 * Converts user setting entries between the remote shape and the domain model, in both directions.
 */
package eu.soldebex.data.accountsettings.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.UserSettingModel
import eu.soldebex.data.entities.UserSettingRemote

/**
 * Missing fields fall back to empty text and not selected.
 */
class UserSettingRemoteModelMapper : ModelMapper<UserSettingRemote, UserSettingModel> {

    override fun mapFrom(from: UserSettingRemote): UserSettingModel =
        UserSettingModel(value = from.value ?: "", key = from.key ?: "", selected = from.selected ?: false)

    /**
     * mapTo copies the fields directly, so a remote null key returns as "" after a round trip
     * through mapFrom.
     */
    override fun mapTo(to: UserSettingModel): UserSettingRemote =
        UserSettingRemote(key = to.key, value = to.value, selected = to.selected)
}
