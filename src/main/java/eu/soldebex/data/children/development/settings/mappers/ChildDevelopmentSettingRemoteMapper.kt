package eu.soldebex.data.children.development.settings.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import eu.soldebex.data.entities.ChildDevelopmentSettingRemote

/**
 * Missing fields become an empty id or name and a switched-off setting.
 */
class ChildDevelopmentSettingRemoteMapper : UniModelMapper<ChildDevelopmentSettingRemote, ChildDevelopmentSettingModel> {
    override fun mapFrom(from: ChildDevelopmentSettingRemote) =
        ChildDevelopmentSettingModel(id = from.id.orEmpty(), name = from.name.orEmpty(), enabled = from.value ?: false)
}
