/*
 * Builds the plan tabs the user may see, filtered by permissions. The work runs lazily in a
 * callable, so nothing is checked until subscription. TabId constants are tested in declaration
 * order, and each survivor gets a localised name; only the first survivor is selected, and the
 * list is empty if none pass.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.PlansTab
import com.soldebex.domain.entities.PlansTab.Builder
import com.soldebex.domain.entities.PlansTab.TabId
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class LoadPlansTabs(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                    private val permissionsManager: IPermissionsManager,
                    private val stringProvider: IStringProvider)
    : BaseSingleUseCase<List<PlansTab>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<PlansTab>> {
        return Single.fromCallable {
            TabId.values()
                    .filter {
                        // A tab is kept when any entry in its permission map is true, so an empty
                        // map drops it. blockingGet waits for each check in turn on the thread
                        // running the callable.
                        permissionsManager.isPermissionsGranted(it.permissions)
                                .blockingGet()
                                .containsValue(true)
                    }
                    .mapIndexed { index, tabId -> buildTab(tabId, index == 0) }
        }
    }

    private fun buildTab(tabId: TabId, isSelected: Boolean): PlansTab {
        return Builder()
                .id(tabId)
                .name(getTabName(tabId))
                .isSelected(isSelected)
                .build()
    }

    /**
     * The when is an exhaustive expression over the enum, so a new TabId constant will not compile
     * until it is given a name here.
     */
    private fun getTabName(tabId: TabId): String = when(tabId) {
        TabId.PLANS -> stringProvider.getPlansString()
        TabId.ADHOCS -> stringProvider.getAdHocString()
        TabId.CHARGES -> stringProvider.getCharges()
    }

}
