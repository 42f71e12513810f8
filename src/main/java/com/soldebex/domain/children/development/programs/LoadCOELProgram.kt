/*
 * Loads the current institute's COEL program and marks in it the selections passed under
 * "coel_categories" in params. The chain resolves the institute, loads the program by the
 * institute id, then walks the supplied selection top-down. Categories and subcategories match by
 * id, groups by header, and links by id. Each matched link gets isSelected set. Totals then roll
 * up: a matched subcategory's selectedNumber counts its selected links, and a matched category's
 * selectedCount sums its subcategories' selectedNumber. The loaded program is changed in place and
 * then emitted.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.COELSubcategory
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadCOELProgram(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val
programsDataSource: ProgramsDataSource, private val sessionManager: ISessionManager)
    : BaseSingleUseCase<COELProgram>(threadExecutor, postThreadExecutor){
    override fun buildUseCaseSingle(params: Params): Single<COELProgram> =
            sessionManager.currentInstitute
                    .flatMap { Single.just(it.id) }
                    .flatMap {
                        programsDataSource.loadCOELProgram(it)
                                .flatMap {
                                    // If the key is missing, the exception thrown inside the
                                    // flatMap makes the Single fail with NullPointerException. If
                                    // the value is not a list, the cast yields null, the empty
                                    // list is used, and the program is emitted unmarked.
                                    if (params.map.containsKey("coel_categories")) {
                                        updateProgram(
                                                it, (params.map["coel_categories"]) as? List<COELCategory> ?: listOf())
                                        // updateProgram runs synchronously before this emission,
                                        // so subscribers receive the program with its marks and
                                        // counts already applied.
                                        Single.just(it)
                                    } else {
                                        throw NullPointerException()
                                    }
                                }
                    }


    /**
     * Selected categories whose id matches no program category are skipped silently.
     */
    private fun updateProgram(program: COELProgram, categories: List<COELCategory>) {
        categories.forEach { selectedCategories ->
            program.categories.firstOrNull { it.id == selectedCategories.id }
                    ?.let {
                        updateSubCategories(it.subCategories, selectedCategories)
                        // The sum runs over every subcategory of the category, not just the ones
                        // matched in this call, so earlier selectedNumber values also count. For
                        // example, subcategories at 2 and 3 give selectedCount 5.
                        var count = 0
                        it.subCategories
                                .forEach {
                                    count += it.selectedNumber
                                }
                        it.selectedCount = count
                        it.postSelected = true
                    }
        }
    }

    /**
     * Selected subcategories with no id match are skipped, leaving that subcategory's
     * selectedNumber and postSelected untouched.
     */
    private fun updateSubCategories(subCategories: List<COELSubcategory>, selectedCategory: COELCategory) {
        selectedCategory.subCategories.forEach { selectedSubCategory ->
            subCategories.firstOrNull { it.id == selectedSubCategory.id }
                    ?.let {
                        updateGroups(it.groups, selectedSubCategory)
                        var count = 0
                        it.groups
                                .forEach {
                                    // Links are counted across all groups of the subcategory.
                                    // Because updateLinks only ever sets true, links selected
                                    // before this call are included.
                                    count += it.links.count { it.isSelected }
                                }
                        it.selectedNumber = count
                        it.postSelected = true
                    }
        }
    }

    /**
     * Groups are paired by header instead of id. If two groups share a header, only the first in
     * the list receives the links.
     */
    private fun updateGroups(groups: List<COELGroup>, selectedSubCategory: COELSubcategory) {
        selectedSubCategory.groups.forEach { selectedGroup ->
            groups.firstOrNull { it.header == selectedGroup.header }
                    ?.let { group ->
                        updateLinks(group.links, selectedGroup)
                    }
        }
    }

    private fun updateLinks(links: List<ProgramGroupLink>, selectedGroup: COELGroup) {
        selectedGroup.links.forEach { selectedLink ->
            links.firstOrNull { it.id == selectedLink.id }
                    ?.let {
                        // Selection is only added here and never cleared, so a link missing from
                        // the selection keeps whatever value it already had.
                        it.isSelected = true
                    }
        }
    }
}
