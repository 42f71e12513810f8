/*
 * Converts between the Realm-stored curriculum and the domain Curriculum in both directions, using
 * one injected program mapper for the four program slots eyo, coel, dm and bt5. mapFrom and mapTo
 * mirror each other: id, name, code and description are copied as they stand. Each program slot is
 * converted only when present, so a null slot stays null in either direction.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Curriculum
import com.soldebex.domain.entities.CurriculumProgram
import eu.soldebex.data.realm.entities.CurriculumProgramRealm
import eu.soldebex.data.realm.entities.CurriculumRealm

/**
 * The same program mapper serves both directions, so a Curriculum read with mapFrom and written
 * back with mapTo keeps its programs intact only if that mapper's mapFrom and mapTo agree.
 */
class CurriculumRealmModelMapper(private val curriculumProgramModelMapper: ModelMapper<CurriculumProgramRealm, CurriculumProgram>)
                                                : ModelMapper<CurriculumRealm, Curriculum>{


    override fun mapFrom(from: CurriculumRealm): Curriculum {

        return Curriculum.Builder()
                .id(from.id)
                .name(from.name)
                .code(from.code)
                .description(from.description)
                .eyo(from.eyo?.mapFromWith(curriculumProgramModelMapper))
                .coel(from.coel?.mapFromWith(curriculumProgramModelMapper))
                .dm(from.dm?.mapFromWith(curriculumProgramModelMapper))
                .bt5(from.bt5?.mapFromWith(curriculumProgramModelMapper))
                .build()
    }

    override fun mapTo(to: Curriculum): CurriculumRealm {

        return CurriculumRealm.Builder()
                .id(to.id)
                .name(to.name)
                .code(to.code)
                .description(to.description)
                .eyo(to.eyo?.mapToWith(curriculumProgramModelMapper))
                .coel(to.coel?.mapToWith(curriculumProgramModelMapper))
                .dm(to.dm?.mapToWith(curriculumProgramModelMapper))
                .bt5(to.bt5?.mapToWith(curriculumProgramModelMapper))
                .build()
    }
}
