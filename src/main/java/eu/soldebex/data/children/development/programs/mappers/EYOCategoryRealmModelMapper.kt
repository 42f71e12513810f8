/*
 * Converts between the Realm-stored EYO category and the domain EYOCategory, copying id, name,
 * abbreviation and color and passing the subcategories to the injected subcategory mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.EYOCategoryRealm
import eu.soldebex.data.realm.entities.EYOSubcategoryRealm

class EYOCategoryRealmModelMapper(private val subCategoryModelMapper: ModelMapper<EYOSubcategoryRealm, EYOSubcategory>)
    : ModelMapper<EYOCategoryRealm, EYOCategory>{

    /**
     * subCategories is read without a null check, so this direction relies on the Realm object
     * always carrying a list, which may be empty.
     */
    override fun mapFrom(from: EYOCategoryRealm): EYOCategory {

        return EYOCategory.Builder()
                .id(from.id)
                .name(from.name)
                .abbreviation(from.abbreviation)
                .color(from.color)
                .subCategories(from.subCategories.mapFromWith(subCategoryModelMapper))
                .build()
    }

    /**
     * The mapped subcategories go through toRealmList so that the Realm builder receives a Realm
     * list rather than the plain list the domain model holds.
     */
    override fun mapTo(to: EYOCategory): EYOCategoryRealm {

        return EYOCategoryRealm.Builder()
                .id(to.id)
                .name(to.name)
                .abbreviation(to.abbreviation)
                .color(to.color)
                .subCategoreis(to.subCategories.mapToWith(subCategoryModelMapper).toRealmList())
                .build()
    }
}
