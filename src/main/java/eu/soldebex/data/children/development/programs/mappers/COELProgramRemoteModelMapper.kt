/*
 * Converts a COEL program's category list between the server and domain models through the
 * injected category mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELProgram
import eu.soldebex.data.entities.COELCategoryRemote
import eu.soldebex.data.entities.COELProgramRemote

class COELProgramRemoteModelMapper(
    private val categoryModelMapper: ModelMapper<COELCategoryRemote, COELCategory>
) : ModelMapper<COELProgramRemote, COELProgram> {

    /**
     * A missing category list becomes empty: the safe call yields null and orEmpty turns it into
     * an empty list, so the built program always has a list.
     */
    override fun mapFrom(from: COELProgramRemote): COELProgram = COELProgram.Builder()
        .categories(from.categories?.mapFromWith(categoryModelMapper).orEmpty())
        .build()

    override fun mapTo(to: COELProgram): COELProgramRemote =
        COELProgramRemote(categories = to.categories.mapToWith(categoryModelMapper))
}
