/*
 * Maps a remote group of institute settings into the domain group, with the same empty-string
 * defaults for id, name and key. Each nested setting is delegated to the injected single-setting
 * mapper. Its type matches the mapper the remote data source takes.
 */
package eu.soldebex.data.institutions.settings.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteSetting
import com.soldebex.domain.entities.InstituteSettings
import eu.soldebex.data.entities.InstituteSettingRemote
import eu.soldebex.data.entities.InstituteSettingsRemote

internal class InstituteSettingsRemoteModelMapper constructor(
    private val instituteSettingModelMapper: ModelMapper<InstituteSettingRemote, InstituteSetting>): ModelMapper<InstituteSettingsRemote, InstituteSettings> {

    /**
     * When settings is null, the safe call yields null and orEmpty turns it into an empty list, so
     * the domain group always gets a list.
     */
    override fun mapFrom(from: InstituteSettingsRemote): InstituteSettings =
        InstituteSettings.Builder()
            .id(from.id.orEmpty())
            .name(from.name.orEmpty())
            .key(from.key.orEmpty())
            .settings(settings = from.settings?.mapFromWith(instituteSettingModelMapper).orEmpty())
            .build()

    override fun mapTo(to: InstituteSettings): InstituteSettingsRemote = TODO("not implemented")
}
