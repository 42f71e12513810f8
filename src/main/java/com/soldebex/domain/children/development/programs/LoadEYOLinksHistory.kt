/*
 * Fetches a child's link history for one subcategory and age band, then copies each history entry
 * onto the caller-supplied link with the same id. The fetch runs first, and the merge runs in the
 * flatMap only after the fetch succeeds.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadEYOLinksHistory(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val getChildLinksHistory: SingleUseCase<ChildDevelopmentLinksHistoryModel>
) : BaseSingleUseCase<List<ProgramGroupLink>, LoadEYOLinksHistoryParams>(
  threadExecutor, postThreadExecutor
) {
  /**
   * Each caller-supplied link is changed in place and the same list is returned. A link with no
   * matching id gets an empty history. With null params the request sends empty ids and the result
   * is an empty list.
   */
  override fun buildUseCaseSingle(params: LoadEYOLinksHistoryParams?): Single<List<ProgramGroupLink>> =
    loadHistory(params ?: LoadEYOLinksHistoryParams())
      .flatMap { data ->
        Single.fromCallable {
          (params?.links ?: listOf()).onEach { link ->
            link.history = (data.links.firstOrNull { it.id == link.id }?.history ?: listOf())
          }
        }
      }

  /**
   * The ids are packed under the keys the history use case reads.
   */
  private fun loadHistory(params: LoadEYOLinksHistoryParams) =
    getChildLinksHistory.getSingle(
      Params(
        "age_child_id" to params.childId,
        "sub_section_id" to params.subcategoryId,
        "age_band_id" to params.ageBandId
      )
    )
}
