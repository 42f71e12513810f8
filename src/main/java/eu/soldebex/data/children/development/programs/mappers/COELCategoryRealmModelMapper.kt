/*
 * Converts a COEL category between its Realm entity and the domain model. Id, name, abbreviation,
 * color and note are copied directly, and the subcategories are handed to the injected subcategory
 * mapper. Stored values are used as they are, with no defaults.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.COELCategoryRealm
import eu.soldebex.data.realm.entities.COELSubcategoryRealm

class COELCategoryRealmModelMapper(
    private val subCategoryModelMapper: ModelMapper<COELSubcategoryRealm, COELSubcategory>
) : ModelMapper<COELCategoryRealm, COELCategory> {

    override fun mapFrom(from: COELCategoryRealm): COELCategory = COELCategory.Builder()
        .id(from.id)
        .name(from.name)
        .abbreviation(from.abbreviation)
        .color(from.color)
        .subCategories(from.subCategories.mapFromWith(subCategoryModelMapper))
        .note(from.note)
        .build()

    /**
     * Subcategories are converted one by one and collected into a RealmList, which the entity's
     * subCategories field takes.
     */
    override fun mapTo(to: COELCategory): COELCategoryRealm = COELCategoryRealm(
        id = to.id,
        name = to.name,
        abbreviation = to.abbreviation,
        color = to.color,
        subCategories = to.subCategories.mapToWith(subCategoryModelMapper).toRealmList(),
        note = to.note
    )
}
