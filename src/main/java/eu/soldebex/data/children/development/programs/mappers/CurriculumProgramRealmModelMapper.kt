/*
 * Copies a curriculum program's id, name and description between its Realm record and the domain
 * model. Reading goes through the domain builder and writing through the Realm constructor.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CurriculumProgram

import eu.soldebex.data.realm.entities.CurriculumProgramRealm

class CurriculumProgramRealmModelMapper : ModelMapper<CurriculumProgramRealm, CurriculumProgram> {

    override fun mapFrom(from: CurriculumProgramRealm): CurriculumProgram =
        CurriculumProgram.Builder()
            .id(from.id)
            .name(from.name)
            .description(from.description)
            .build()

    /**
     * The constructor arguments are positional in the order id, name, description.
     */
    override fun mapTo(to: CurriculumProgram): CurriculumProgramRealm =
        CurriculumProgramRealm(to.id, to.name, to.description)
}
