/*
 * Builds the comment tabs to show for the current selection and marks one of them as selected. A
 * children tab (kind 0) comes before a staff tab (kind 1), and each is added only when its id list
 * is non-empty. The result is emitted at once through Single.just, with no data source call.
 */
package com.soldebex.domain.classes.comments.usecases

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.params.LoadClassCommentsTabsParams
import com.soldebex.domain.entities.ClassCommentsTab
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadClassCommentsTabsUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<ClassCommentsTab>, LoadClassCommentsTabsParams>(
    threadExecutor, postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadClassCommentsTabsParams?): Single<List<ClassCommentsTab>> {
        var list = arrayListOf<ClassCommentsTab>()
        // A null params leaves the list empty, so nothing is selected and an empty list is
        // emitted.
        if (params?.selectedChildrenIds?.isNotEmpty() == true) {
            list.add(buildTab(0))
        }
        if (params?.selectedStaffIds?.isNotEmpty() == true) {
            list.add(buildTab(1))
        }
        // A requested tab is matched by ClassCommentsTab equality. If it matches no built tab, no
        // tab is selected. Otherwise the first tab is selected, e.g. only staff ids give [kind 1]
        // with that tab selected.
        if (params?.selectedTab != null) {
            list.find { it == params.selectedTab }?.isSelected = true
        } else {
            list.firstOrNull()?.isSelected = true
        }
        // toList copies the working list into a new read-only list.
        return Single.just(list.toList())
    }

    private fun buildTab(kind: Int): ClassCommentsTab {
        return ClassCommentsTab(kind)
    }

}
