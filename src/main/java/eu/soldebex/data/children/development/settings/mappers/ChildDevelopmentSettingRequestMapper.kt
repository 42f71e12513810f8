/*
 * Builds the request item for one child development setting by copying its id and value unchanged,
 * and maps in one direction only.
 */
package eu.soldebex.data.children.development.settings.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildDevelopmentSettingsRequestModel
import eu.soldebex.data.entities.ChildDevelopmentSettingRemoteItemRequest

class ChildDevelopmentSettingRequestMapper :
    UniModelMapper<ChildDevelopmentSettingsRequestModel, ChildDevelopmentSettingRemoteItemRequest> {
    override fun mapFrom(from: ChildDevelopmentSettingsRequestModel) =
        ChildDevelopmentSettingRemoteItemRequest(id = from.id, value = from.value)
}
