/*
 * Holds the optional filter ids for LoadCurriculumExamples; each defaults to null, so any of them
 * can be omitted.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.v2.Params

data class LoadCurriculumExamplesParams(val categoryID: String? = null,
                                        val subcategoryId: String? = null,
                                        val ageBandId: String? = null) : Params
