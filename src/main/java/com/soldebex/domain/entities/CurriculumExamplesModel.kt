/*
 * Groups a category with an optional subcategory, an optional age band and a list of program group
 * links. Callers can create it through defaulted constructor arguments or through a chaining
 * builder whose defaults match them.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * This is a plain class, not a data class, so instances compare by reference and have no generated
 * copy or field-based toString.
 */
class CurriculumExamplesModel(

    val category: EYOCategory = EYOCategory(),
    val subCategory: EYOSubcategory? = null,
    val ageBand: AgeBand? = null,
    val links: List<ProgramGroupLink> = emptyList()
) {
    class Builder : IBuilder<CurriculumExamplesModel> {

        private var category: EYOCategory = EYOCategory()
        private var subCategory: EYOSubcategory? = null
        private var ageBand: AgeBand? = null
        private var links: List<ProgramGroupLink> = emptyList()

        fun category(category: EYOCategory) = apply { this.category = category }
        fun subCategory(subCategory: EYOSubcategory?) = apply { this.subCategory = subCategory }
        fun ageBand(ageBand: AgeBand?) = apply { this.ageBand = ageBand }
        fun links(links: List<ProgramGroupLink>) = apply { this.links = links }

        override fun build() = CurriculumExamplesModel(category, subCategory, ageBand, links)
    }
}
