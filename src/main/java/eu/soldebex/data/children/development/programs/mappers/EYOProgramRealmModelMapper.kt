/*
 * Converts a stored program, with its categories and strengths, between Realm records and domain
 * objects.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.EYOStrength
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.EYOCategoryRealm
import eu.soldebex.data.realm.entities.EYOProgramRealm
import eu.soldebex.data.realm.entities.EYOStrengthRealm

class EYOProgramRealmModelMapper(
    private val categoryModelMapper: ModelMapper<EYOCategoryRealm, EYOCategory>
) : ModelMapper<EYOProgramRealm, EYOProgram> {

    /**
     * Categories go through categoryModelMapper. Each strength is copied inline by position: id,
     * title, color, abbreviation.
     */
    override fun mapFrom(from: EYOProgramRealm): EYOProgram = EYOProgram.Builder()
        .typeID(from.typeID)
        .categories(from.categories.mapFromWith(categoryModelMapper))
        .strengths(from.strengths.map { EYOStrength(it.id, it.title, it.color, it.abbreviation) })
        .build()

    /**
     * The domain lists are turned into RealmLists with toRealmList, which is the form the Realm
     * constructor takes. Strength fields are passed in the same positional order, with
     * abberivation in fourth place.
     */
    override fun mapTo(to: EYOProgram): EYOProgramRealm = EYOProgramRealm(
        typeID = to.typeID,
        categories = to.categories.mapToWith(categoryModelMapper).toRealmList(),
        strengths = to.strengths.map { EYOStrengthRealm(it.id, it.title, it.color, it.abberivation) }.toRealmList()
    )
}
