/*
 * Turns domain role sections into view sections for the roles list. It keeps one output entry per
 * input section, in the same order, and converts each section's roles with the injected per-role
 * mapper.
 */
package eu.soldebex.android.app.roles.list.presentation

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection

import eu.soldebex.android.app.entities.RoleSectionView
import eu.soldebex.android.app.entities.RoleView

class RoleSectionViewModelMapper(
    private val roleViewModelMapper: ModelMapper<Role, RoleView>
): ModelMapper<List<RoleSection>, List<RoleSectionView>> {

    /**
     * Builds a new list and leaves the input untouched; an empty input gives an empty list.
     */
    override fun mapFrom(from: List<RoleSection>): List<RoleSectionView> {
        val roleSectionList: MutableList<RoleSectionView> = mutableListOf()

        from.forEach { roleSection ->
            val roleSectionView = RoleSectionView(
                roleSection.name,
                mapFromWith(roleSection.roles, roleViewModelMapper)
            )
            roleSectionList.add(roleSectionView)
        }

        return roleSectionList
    }

    override fun mapTo(to: List<RoleSectionView>): List<RoleSection> {
        TODO("not implemented")
    }
}
