/*
 * Carries the id of the class whose collaborators a v2 use case loads.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.v2.Params

data class LoadClassCollaboratorsParams(val classID: String) : Params
