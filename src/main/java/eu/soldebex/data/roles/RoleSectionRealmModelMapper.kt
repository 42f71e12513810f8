/*
 * Declares a mapper between stored role sections and domain role sections. It is built with a
 * mapper for the individual roles those sections contain.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import eu.soldebex.data.realm.entities.RoleRealm
import eu.soldebex.data.realm.entities.RoleSectionRealm

class RoleSectionRealmModelMapper(
		private val roleModelMapper: ModelMapper<RoleRealm, Role>
) : ModelMapper<RoleSectionRealm, RoleSection> {

	override fun mapFrom(from: RoleSectionRealm): RoleSection {
		TODO("not implemented")
	}

	override fun mapTo(to: RoleSection): RoleSectionRealm {
		TODO("not implemented")
	}

}
