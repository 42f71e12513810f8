/*
 * Converts a COEL subcategory between its Realm entity and the domain model. Id, name,
 * abbreviation, color and the hasExamples flag are copied directly, and its groups are passed to
 * the injected group mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.COELGroupRealm
import eu.soldebex.data.realm.entities.COELSubcategoryRealm

class COELSubcategoryRealmModelMapper(
    private val groupModelMapper: ModelMapper<COELGroupRealm, COELGroup>
) : ModelMapper<COELSubcategoryRealm, COELSubcategory> {

    /**
     * Reading takes the stored values as they are, with no empty or false defaults.
     */
    override fun mapFrom(from: COELSubcategoryRealm): COELSubcategory = COELSubcategory.Builder()
        .id(from.id)
        .name(from.name)
        .abbreviation(from.abbreviation)
        .color(from.color)
        .groups(from.groups.mapFromWith(groupModelMapper))
        .hasExamples(from.hasExamples)
        .build()

    /**
     * Groups are converted one by one and collected into a RealmList for the entity's groups
     * field.
     */
    override fun mapTo(to: COELSubcategory): COELSubcategoryRealm = COELSubcategoryRealm(
        id = to.id,
        name = to.name,
        abbreviation = to.abbreviation,
        color = to.color,
        groups = to.groups.mapToWith(groupModelMapper).toRealmList(),
        hasExamples = to.hasExamples
    )
}
