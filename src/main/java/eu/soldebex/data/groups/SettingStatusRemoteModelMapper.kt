/*
 * Converts one named boolean setting between the remote and domain forms.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SettingStatus
import eu.soldebex.data.entities.SettingStatusRemote

/**
 * isEnabled is a screen state only and is not sent.
 */
class SettingStatusRemoteModelMapper : ModelMapper<SettingStatusRemote, SettingStatus> {

    /**
     * Null strings become "" and a null value becomes false, so a setting sent without a value
     * reads as off.
     */
    override fun mapFrom(from: SettingStatusRemote) = SettingStatus(
        name = from.name.orEmpty(),
        key = from.key.orEmpty(),
        relatedKey = from.relatedKey.orEmpty(),
        value = from.value ?: false,
        hint = from.hint.orEmpty()
    )

    /**
     * Copies the five fields back; relatedKey goes out as stored, "" included.
     */
    override fun mapTo(to: SettingStatus) = SettingStatusRemote(
        name = to.name,
        key = to.key,
        relatedKey = to.relatedKey,
        value = to.value,
        hint = to.hint
    )
}
