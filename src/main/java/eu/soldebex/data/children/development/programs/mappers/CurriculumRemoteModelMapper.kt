/*
 * Builds a domain Curriculum from the network CurriculumRemote, following the same field layout as
 * the Realm mapper. Null text fields (id, name, code, description) become empty strings. Each of
 * the four program slots eyo, coel, dm and bt5 goes through the injected program mapper only when
 * present and is otherwise left null.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Curriculum
import com.soldebex.domain.entities.CurriculumProgram
import eu.soldebex.data.entities.CurriculumProgramRemote
import eu.soldebex.data.entities.CurriculumRemote

class CurriculumRemoteModelMapper(private val curriculumProgramModelMapper: UniModelMapper<CurriculumProgramRemote, CurriculumProgram>)
    : UniModelMapper<CurriculumRemote, Curriculum> {

    override fun mapFrom(from: CurriculumRemote): Curriculum {

        return Curriculum.Builder()
                .id(from.id ?: "")
                .name(from.name ?: "")
                .code(from.code ?: "")
                .description(from.description ?: "")
                .eyo(from.eyo?.mapFromWith(curriculumProgramModelMapper))
                .coel(from.coel?.mapFromWith(curriculumProgramModelMapper))
                .dm(from.dm?.mapFromWith(curriculumProgramModelMapper))
                .bt5(from.bt5?.mapFromWith(curriculumProgramModelMapper))
                .build()
    }
}
