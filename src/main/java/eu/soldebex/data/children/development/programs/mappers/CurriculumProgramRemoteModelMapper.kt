/*
 * Turns a CurriculumProgramRemote into a CurriculumProgram, replacing a null id, name or
 * description with an empty string so the builder never receives null for these three fields.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.CurriculumProgram
import eu.soldebex.data.entities.CurriculumProgramRemote

class CurriculumProgramRemoteModelMapper : UniModelMapper<CurriculumProgramRemote, CurriculumProgram> {

    override fun mapFrom(from: CurriculumProgramRemote): CurriculumProgram {
        return CurriculumProgram.Builder()
                .id(from.id ?: "")
                .name(from.name ?: "")
                .description(from.description ?: "")
                .build()
    }
}
