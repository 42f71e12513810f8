/*
 * Loads one page of the current institute's payments, applying the filters and sort order held in
 * LoadPaymentsListParams. The institute is resolved from the session manager first. Its id is then
 * passed together with the filters to the payments data source, whose result is returned
 * unchanged.
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionPaymentsListModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadPaymentsList(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val paymentsDataSource: PaymentsDataSource
) : BaseSingleUseCase<InstitutionPaymentsListModel, LoadPaymentsListParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadPaymentsListParams?): Single<InstitutionPaymentsListModel> {

        // Arguments are positional, so their order must match loadInstitutionPayments. page
        // defaults to 1 when params or its page is null, while every other missing filter is
        // passed on as null.
        return sessionManager
            .getCurrentInstitute()
            .flatMap { institute ->
                paymentsDataSource.loadInstitutionPayments(
                    params?.page ?: 1, institute.id, params?.paymentDateStartDate, params?.paymentDateEndDate,
                    params?.creationDateStartDate, params?.creationDateEndDate, params?.payerName, params?.childName,
                    params?.paymentMethod, params?.transferReference, params?.classesIDs,
                    params?.orderBy, params?.order, params?.childStatuses, params?.paymentTypes, params?.paymentStatuses
                )
            }
    }
}
