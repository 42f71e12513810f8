/*
 * Maps a remote EYO program into the domain EYOProgram, sending its category list through one
 * injected mapper and its strength list through another before assembling the result with the
 * Builder.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.EYOStrength
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.EYOProgramRemote
import eu.soldebex.data.entities.EYOStrengthRemote

class EYOProgramRemoteModelMapper(private val categoryModelMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
                                  private val strengthModelMapper: ModelMapper<EYOStrengthRemote, EYOStrength>)
    : ModelMapper<EYOProgramRemote, EYOProgram>{

    /**
     * Either list falls back to an empty list when the response omits it. A program with
     * categories but no strengths still builds, with strengths = [].
     */
    override fun mapFrom(from: EYOProgramRemote): EYOProgram {

        return EYOProgram.Builder()
                .categories(from.categories?.mapFromWith(categoryModelMapper) ?: emptyList())
                .strengths(from.strengths?.mapFromWith(strengthModelMapper) ?: emptyList())
                .build()
    }

    override fun mapTo(to: EYOProgram): EYOProgramRemote {
        TODO("not implemented")
    }
}
