/*
 * Converts a group between the remote and domain shapes, handing its settings to the injected
 * settings mapper.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.GroupsSettings
import eu.soldebex.data.entities.GroupsRemote
import eu.soldebex.data.entities.GroupsSettingsRemote

class GroupsRemoteModelMapper(
    private val settingsModelMapper: ModelMapper<GroupsSettingsRemote, GroupsSettings>
) : ModelMapper<GroupsRemote, GroupsModel> {

    /**
     * Null id, name and description become "", a null staffRatio or collaboratorsCount becomes 0,
     * and missing settings become GroupsSettings(). avatar is passed through as it is.
     */
    override fun mapFrom(from: GroupsRemote) = GroupsModel(
        id = from.id.orEmpty(),
        name = from.name.orEmpty(),
        description = from.description.orEmpty(),
        avatar = from.avatar,
        staffRatio = from.staffRatio ?: 0,
        collaboratorsCount = from.collaboratorsCount ?: 0,
        settings = from.settings?.mapFromWith(settingsModelMapper) ?: GroupsSettings()
    )

    /**
     * settings is always filled, so a group read without settings is written back with a mapped
     * default GroupsSettings(). This matters because editGroupSettings sends a GroupsRemote.
     */
    override fun mapTo(to: GroupsModel) = GroupsRemote(
        id = to.id,
        name = to.name,
        description = to.description,
        avatar = to.avatar,
        staffRatio = to.staffRatio,
        collaboratorsCount = to.collaboratorsCount,
        settings = to.settings.mapToWith(settingsModelMapper)
    )
}
