/*
 * Turns a list of remote role sections into domain role sections. Each section keeps its name, and
 * every role inside it is converted with the injected role mapper.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import eu.soldebex.data.entities.RoleRemote
import eu.soldebex.data.entities.RoleRemoteSection

class RoleRemoteSectionModelMapper(
		private val roleRemoteModelMapper: ModelMapper<RoleRemote, Role>
) : ModelMapper<List<RoleRemoteSection>, List<RoleSection>> {

	override fun mapFrom(from: List<RoleRemoteSection>): List<RoleSection> {
		// The order of sections and of roles is preserved. An empty input gives an empty result,
		// and a section with no roles yields a RoleSection with an empty roles list.
		return from.map { section ->
			RoleSection(
					name = section.name,
					roles = section.roles.map { role ->
						roleRemoteModelMapper.mapFrom(role)
					}
			)
		}
	}

	override fun mapTo(to: List<RoleSection>): List<RoleRemoteSection> {
		TODO("not implemented")
	}

}
