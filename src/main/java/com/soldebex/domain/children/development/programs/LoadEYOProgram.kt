/*
 * Loads the current institute's program, then overlays saved selections and preselects age bands
 * for the given children. If the institute's curriculum code is "elect_system" it loads the elect
 * program, otherwise the EYO program for "type_id". The overlay matches by id from category to
 * subcategory, age band and link. At each level it marks matches and copies strength, then
 * recomputes the counts from the bottom up. The curriculumCode field is written in
 * buildUseCaseSingle and read by updateLinks, so calling updateProgram directly uses the code from
 * the latest build.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadEYOProgram(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val programsDataSource: ProgramsDataSource,
  private val sessionManager: ISessionManager
) : BaseSingleUseCase<EYOProgram>(threadExecutor, postThreadExecutor) {

  /**
   * State shared across calls on this instance; it decides which link nesting updateLinks walks.
   */
  private var curriculumCode: String = ""

  override fun buildUseCaseSingle(params: Params): Single<EYOProgram> =
    sessionManager.currentInstitute
      .flatMap {
        curriculumCode = it.curriculum?.code ?: ""
        return@flatMap if (curriculumCode == "elect_system") programsDataSource.loadElectProgram(
          it.id
        ) else
          programsDataSource.loadEYOProgram(it.id, params.get("type_id"))
      }
      .flatMap { response ->
        if (params.contains("eyo_categories")) {
          // The overlay runs before colours and default bands are set on the same response.
          updateProgram(response, params.get("eyo_categories"))
        }

        // Subcategories inherit their category's colour.
        response.categories.forEach { category ->
          category.subCategories.forEach { it.color = category.color }
        }

        if (params.contains("children")) {
          val children: List<InstituteChild> = params.get("children")
          // With no children maxAge is -1, so a band is chosen only if its range includes -1.
          val maxAge = children.maxByOrNull { it.ageInMonths }?.ageInMonths ?: -1
          response.categories.forEach { category ->
            category.subCategories.forEach {
              // Preselect the band containing the oldest child's age; keep the highest band if the child is older than all bands
              var ageBand = it.ageBands.maxByOrNull { band -> band.max }
              // For example, with bands 0..12 and 13..24 and maxAge 30, the highest max of 24 is
              // below 30, so band 13..24 stays chosen. With maxAge 18 the first band containing 18
              // is picked. If no band contains it, nothing is selected and the default id becomes
              // "".
              if ((ageBand?.max ?: -1) >= maxAge)
                ageBand = it.ageBands.firstOrNull { band -> maxAge in band.min..band.max }

              ageBand?.isSelected = true
              it.defaultAgeBandId = ageBand?.id ?: ""
            }
          }
        }

        Single.just(response)
      }

  fun updateProgram(
    program: EYOProgram,
    categories: List<EYOCategory>
  ) {
    // Saved categories with no id match in the program are ignored.
    categories.forEach { category ->
      program.categories.firstOrNull { it.id == category.id }
        ?.let {
          it.postSelected = true
          updateSubCategories(it.subCategories, category)
          // This sums the selectedNumber values just recomputed for the matched subcategories.
          // Subcategories that did not match keep their previous values.
          it.selectedCount = it.subCategories.sumBy { subcategory -> subcategory.selectedNumber }
        }
    }
  }

  private fun updateSubCategories(subCategories: List<EYOSubcategory>, category: EYOCategory) {
    category.subCategories.forEach { subcategory ->
      subCategories.firstOrNull { it.id == subcategory.id }
        ?.let {
          it.postSelected = true
          updateAgeBands(it.ageBands, subcategory)
          // This counts the selected entries in the assignedLinks of every band of the
          // subcategory.
          it.selectedNumber = it.ageBands.sumBy { band -> band.assignedLinks.count { it.isSelected } }
        }
    }
  }

  private fun updateAgeBands(ageBands: List<AgeBand>, subcategory: EYOSubcategory) {
    subcategory.ageBands.forEach { backendBand ->
      ageBands.firstOrNull { it.id == backendBand.id }
        ?.let {
          // The band's selection flag and strength come straight from the saved band.
          it.isSelected = backendBand.isSelected
          it.strength = backendBand.strength

          updateLinks(it.links, backendBand)
        }
    }
  }

  private fun updateLinks(links: List<ProgramGroupLink>, ageBand: AgeBand) {
    // Elect programs nest links two levels below each group and match them against assignedLinks.
    // Other programs match the flat links against the saved band's links. In both cases a match
    // only sets isSelected to true and never clears it.
    if (curriculumCode == "elect_system") {
      links.forEach { group ->
        group.links.forEach { subGroup ->
          subGroup.links.forEach { link ->
            ageBand.assignedLinks.firstOrNull { link.id == it.id }
              ?.let {
                link.isSelected = true
                link.strength = it.strength
              }
          }
        }
      }
    } else {
      ageBand.links.forEach { backendLink ->
        links.firstOrNull { it.id == backendLink.id }
          ?.let {
            it.isSelected = true
            it.strength = backendLink.strength
          }
      }
    }
  }
}
