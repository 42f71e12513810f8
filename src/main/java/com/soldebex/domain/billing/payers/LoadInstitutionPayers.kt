/*
 * Loads one page of the current institution's payers, optionally filtered and sorted. The
 * session's institution is resolved first. Its id and the paging and filter values then go to the
 * invoices data source, whose Single result is returned unchanged.
 */
package com.soldebex.domain.billing.payers

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.entities.InstitutionPayersModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionPayers(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val invoicesDataSource: InvoicesDataSource
) : BaseSingleUseCase<InstitutionPayersModel, LoadInstitutionPayersParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadInstitutionPayersParams?): Single<InstitutionPayersModel> {
        return sessionManager.getCurrentInstitute()
            .flatMap { institution ->
                val page = params?.page ?: 1
                // Missing params or paging values default to page 1 with 10 payers per page.
                val perPage = params?.perPage ?: 10
                // Filter values go through raw and stay null when params is null. No URL encoding
                // is done here, unlike in ConstructPayersDownloadLink.
                invoicesDataSource.loadInstitutionPayers(
                    page = page,
                    perPage = perPage,
                    instituteId = institution.id,
                    payerName = params?.payerName,
                    childName = params?.childName,
                    balance = params?.balance,
                    operator = params?.operator,
                    order = params?.order,
                    orderBy = params?.orderBy
                )
            }
    }
}
