/*
 * Parameter holder carrying an institute id, a room id and hasNextSteps, each kept as a string.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.v2.Params

data class LoadNextStepsChildParams(val instituteId: String,
                                    val roomId: String,
                                    val hasNextSteps: String) : Params
