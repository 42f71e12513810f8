/*
 * Loads one page of invoices for the institute held by the session. The institute lookup is
 * chained into the invoices data source, which receives the page, filter and sort values from the
 * params. Both executors are handed to BaseSingleUseCase, and this class only builds the Single.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionInvoicesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionInvoices(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                              private val sessionManager: ISessionManager,
                              private val invoicesDataSource: InvoicesDataSource)
    : BaseSingleUseCase<InstitutionInvoicesModel, LoadInstitutionInvoicesParams>(threadExecutor, postThreadExecutor) {
    /**
     * With null params, every filter and sort value is passed as null and the page falls back to
     * 1.
     */
    override fun buildUseCaseSingle(params: LoadInstitutionInvoicesParams?): Single<InstitutionInvoicesModel> {
        // The institute id comes from the current institute, so the data source call starts only
        // after that Single succeeds; an error there skips the load.
        return sessionManager.currentInstitute
                .flatMap { invoicesDataSource.loadInstitutionInvoices(params?.page ?: 1, it.id, params?.status,
                        params?.invoiceStartDate, params?.invoiceEndDate,
                        params?.payerName, params?.childName, params?.childStatuses, params?.invoiceDateStartDate,
                        params?.invoiceDateEndDate, params?.classID, params?.order, params?.orderBy)}


    }

}
