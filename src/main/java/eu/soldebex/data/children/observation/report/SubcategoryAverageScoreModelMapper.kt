/*
 * Maps a SubcategoryAverageScoreRemote into a domain SubcategoryAverageScore, parsing its score
 * text into a Float.
 */
package eu.soldebex.data.children.observation.report

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SubcategoryAverageScore
import eu.soldebex.data.entities.SubcategoryAverageScoreRemote

class SubcategoryAverageScoreModelMapper : ModelMapper<SubcategoryAverageScoreRemote, SubcategoryAverageScore>{
    override fun mapFrom(from: SubcategoryAverageScoreRemote): SubcategoryAverageScore = SubcategoryAverageScore.Builder()
        .subcategoryId(from.subcategoryId.orEmpty())
        .score(from.score?.toFloatOrNull() ?: 0.0F)
        .build()


    override fun mapTo(to: SubcategoryAverageScore): SubcategoryAverageScoreRemote = TODO("not implemented")
}
