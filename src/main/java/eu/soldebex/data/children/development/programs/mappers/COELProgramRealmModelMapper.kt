/*
 * Converts a COEL program, which holds only a list of categories, between its Realm entity and the
 * domain model; the categories go through the injected category mapper in both directions.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELProgram
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.COELCategoryRealm
import eu.soldebex.data.realm.entities.COELProgramRealm

class COELProgramRealmModelMapper(
    private val categoryModelMapper: ModelMapper<COELCategoryRealm, COELCategory>
) : ModelMapper<COELProgramRealm, COELProgram> {

    override fun mapFrom(from: COELProgramRealm): COELProgram = COELProgram.Builder()
        .categories(from.categories.mapFromWith(categoryModelMapper))
        .build()

    /**
     * Storing wraps the converted categories in a RealmList; reading hands the stored list
     * straight to the mapper with no null handling.
     */
    override fun mapTo(to: COELProgram): COELProgramRealm =
        COELProgramRealm(categories = to.categories.mapToWith(categoryModelMapper).toRealmList())
}
