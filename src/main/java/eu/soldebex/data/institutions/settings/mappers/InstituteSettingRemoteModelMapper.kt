/*
 * Converts one remote setting into its domain form. Null id, name and key become empty strings,
 * and the loosely typed value is reduced to a Boolean.
 */
package eu.soldebex.data.institutions.settings.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstituteSetting
import eu.soldebex.core.domain.lang.toBoolean
import eu.soldebex.data.entities.InstituteSettingRemote

internal class InstituteSettingRemoteModelMapper:
    ModelMapper<InstituteSettingRemote, InstituteSetting> {

    override fun mapFrom(from: InstituteSettingRemote): InstituteSetting =
        InstituteSetting.Builder()
            .id(from.id.orEmpty())
            .name(from.name.orEmpty())
            .key(from.key.orEmpty())
            .value(value = if (from.value is Int) {
                // Integer values go through the core toBoolean extension. Smart casts let
                // from.value be used as an Int here and as a Boolean in the next branch.
                from.value.toBoolean()
            } else if (from.value is Boolean) {
                from.value
            } else {
                // Any other type, including null, maps to false, so the domain value is never
                // null.
                false
            })
            .build()

    override fun mapTo(to: InstituteSetting): InstituteSettingRemote = TODO("not implemented")
}
