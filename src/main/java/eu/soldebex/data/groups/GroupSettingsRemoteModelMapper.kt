/*
 * Converts group settings between the remote and domain forms. Each individual setting status is
 * handed to the injected status mapper. The three lists statuses, canSee and others each go
 * through the same steps.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.GroupsSettings
import com.soldebex.domain.entities.SettingStatus
import eu.soldebex.data.entities.GroupsSettingsRemote
import eu.soldebex.data.entities.SettingStatusRemote

class GroupSettingsRemoteModelMapper(private val settingStatusModelMapper: ModelMapper<SettingStatusRemote, SettingStatus>)
    : ModelMapper<GroupsSettingsRemote, GroupsSettings> {

    /**
     * Null entries inside a list are removed before mapping, and a null list becomes empty. For
     * example, remote statuses [a, null, b] gives two domain statuses, and a null canSee gives an
     * empty list.
     */
    override fun mapFrom(from: GroupsSettingsRemote): GroupsSettings =
            GroupsSettings.Builder()
                    .statuses(from.statuses?.filterNotNull()?.mapFromWith(settingStatusModelMapper) ?: emptyList())
                    .canSee(from.canSee?.filterNotNull()?.mapFromWith(settingStatusModelMapper) ?: emptyList())
                    .others(from.others?.filterNotNull()?.mapFromWith(settingStatusModelMapper) ?: emptyList())
                    .build()

    /**
     * The arguments are positional, so statuses, canSee and others must stay in the order of
     * GroupsSettingsRemote's constructor parameters, or the lists end up in the wrong fields.
     */
    override fun mapTo(to: GroupsSettings) =
            GroupsSettingsRemote(
                    to.statuses.mapToWith(settingStatusModelMapper),
                    to.canSee.mapToWith(settingStatusModelMapper),
                    to.others.mapToWith(settingStatusModelMapper)
            )
}
