/*
 * Builds the child progress details model by mapping the remote age bands and categories. Each
 * list goes through its own injected mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.ChildProgressDetailsModel
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.data.entities.AgeBandRemote
import eu.soldebex.data.entities.ChildProgressDetailsRemote
import eu.soldebex.data.entities.EYOCategoryRemote

class ProgressDetailsMapper(
    val ageBandMapper: ModelMapper<AgeBandRemote, AgeBand>,
    val categoriesMapper: ModelMapper<EYOCategoryRemote, EYOCategory>
) : ModelMapper<ChildProgressDetailsRemote, ChildProgressDetailsModel> {
    override fun mapFrom(from: ChildProgressDetailsRemote): ChildProgressDetailsModel {
        // Unlike the nullable fields in the sibling mappers, neither list is given an empty
        // fallback here. Each is handed to mapFromWith exactly as received.
        return ChildProgressDetailsModel(
            ageBands = from.ageBands.mapFromWith(ageBandMapper),
            categories = from.categories.mapFromWith(categoriesMapper)
        )
    }

    override fun mapTo(to: ChildProgressDetailsModel): ChildProgressDetailsRemote {
        TODO("not implemented")
    }
}
