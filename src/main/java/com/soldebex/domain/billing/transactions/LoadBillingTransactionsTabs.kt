/*
 * Builds the billing transactions tab bar, showing only tabs the user holds at least one
 * permission for. The callable runs at subscription. It walks TabId in declaration order, keeps
 * the permitted constants and names each from the string provider. It builds them with the tab
 * builder, marking the first kept one selected.
 */
package com.soldebex.domain.billing.transactions

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.BillingTransactionsTab
import com.soldebex.domain.entities.BillingTransactionsTab.Builder
import com.soldebex.domain.entities.BillingTransactionsTab.TabId
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class LoadBillingTransactionsTabs(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                                  private val permissionsManager: IPermissionsManager,
                                  private val stringProvider: IStringProvider)
    : BaseSingleUseCase<List<BillingTransactionsTab>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<BillingTransactionsTab>> {
        return Single.fromCallable {
            // For example, if only INVOICES and PAYMENTS pass, INVOICES gets index 0 and is
            // selected and PAYMENTS is not. If nothing passes, the list is empty.
            TabId.values()
                    .filter {
                        // Each permission check is awaited synchronously, one after another; a tab
                        // stays if any value in its result map is true.
                        permissionsManager.isPermissionsGranted(it.permissions)
                                .blockingGet()
                                .containsValue(true)
                    }
                    .mapIndexed { index, tabId -> buildTab(tabId, index == 0) }
        }
    }

    private fun buildTab(tabId: TabId, isSelected: Boolean): BillingTransactionsTab {
        return Builder()
                .id(tabId)
                .name(getTabName(tabId))
                .isSelected(isSelected)
                .build()
    }

    /**
     * Being an exhaustive when over the enum, every TabId needs a branch here or the code fails to
     * compile.
     */
    private fun getTabName(tabId: TabId): String = when(tabId) {
        TabId.PLANS -> stringProvider.getPlansString()
        TabId.INVOICES -> stringProvider.getInvoicesString()
        TabId.PAYMENTS -> stringProvider.getPaymentsString()
        TabId.PAYERS -> stringProvider.getPayersString()
        TabId.DEPOSITS -> stringProvider.getDepositsString()
    }

}
