/*
 * Carries the search keyword for the class list load, empty by default.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.v2.Params

data class LoadInstitutionClassesParams(var keyword: String = "") : Params
