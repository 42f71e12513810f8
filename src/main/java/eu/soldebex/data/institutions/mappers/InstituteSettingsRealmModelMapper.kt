/*
 * Converts institute settings between the Realm-stored form and the domain form, rebuilding the
 * nested list of single settings item by item in each direction.
 */
package eu.soldebex.data.institutions.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstituteSetting
import com.soldebex.domain.entities.InstituteSettings
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.InstituteSettingRealm
import eu.soldebex.data.realm.entities.InstituteSettingsRealm

class InstituteSettingsRealmModelMapper : ModelMapper<InstituteSettingsRealm, InstituteSettings> {

    /**
     * Each stored setting becomes a new InstituteSetting with the same id, name, key and value,
     * and an empty stored list gives an empty settings list.
     */
    override fun mapFrom(from: InstituteSettingsRealm): InstituteSettings = InstituteSettings.Builder()
        .id(from.id)
        .name(from.name)
        .key(from.key)
        .settings(from.settings.map { InstituteSetting(it.id, it.name, it.key, it.value) })
        .build()

    /**
     * The rebuilt settings pass through toRealmList before they are given to the stored object,
     * because the stored field takes that list form.
     */
    override fun mapTo(to: InstituteSettings): InstituteSettingsRealm = InstituteSettingsRealm(
        id = to.id,
        name = to.name,
        key = to.key,
        settings = to.settings.map { InstituteSettingRealm(it.id, it.name, it.key, it.value) }.toRealmList()
    )
}
