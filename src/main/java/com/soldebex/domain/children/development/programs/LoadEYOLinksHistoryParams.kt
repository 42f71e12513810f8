/*
 * Selects whose history is requested and which links receive it; every field defaults to empty.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ProgramGroupLink

data class LoadEYOLinksHistoryParams(
  val childId: String = "",
  val subcategoryId: String = "",
  val ageBandId: String = "",
  val links: List<ProgramGroupLink> = listOf()
) : Params
